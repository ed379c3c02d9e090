/*
 * Lists the stored apps and lets the user rename one through a dialog. The view model's LiveData
 * feeds the adapter and shows a help text while the list is empty. The adapter calls back
 * onAppEditClicked, which opens the dialog. Saving writes the new name into the entity and passes
 * it to the view model to update the repository. The toolbar is tied to the navigation controller
 * in onViewCreated, once the view exists.
 */
package com.rendavex.simplelauncher.ui.edit_app

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rendavex.simplelauncher.MainApplication
import com.rendavex.simplelauncher.R
import com.rendavex.simplelauncher.adapter.EditAppAdapter
import com.rendavex.simplelauncher.database.AppEntity
import com.rendavex.simplelauncher.databinding.FragmentEditAppBinding
import com.rendavex.simplelauncher.listener.OnAppEditClickListener

class EditAppFragment : Fragment(), OnAppEditClickListener {

    /**
     * Created lazily on first use through a factory that takes the repository from the
     * application, so the activity must be attached and its application must be a MainApplication.
     */
    private val editAppViewModel: EditAppViewModel by viewModels {
        EditAppViewModelFactory(
            (activity?.application as MainApplication).repository
        )
    }

    private var _binding: FragmentEditAppBinding? = null

    private lateinit var adapter: EditAppAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var textHelp: TextView

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEditAppBinding.inflate(inflater, container, false)

        val root: View = binding.root

        recyclerView = binding.recycleViewEdit
        textHelp = binding.textHelp

        // This must run after recyclerView and textHelp are assigned, because it uses both.
        initRecycleView()

        return root
    }


    private fun initRecycleView() {
        adapter = EditAppAdapter(this, requireContext())
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // adapter and textHelp are not touched after onDestroyView. Each emission replaces the
        // adapter's whole list.
        editAppViewModel.allApps.observe(viewLifecycleOwner) { apps ->
            adapter.submitList(apps)

            if (apps.isEmpty()) {
                textHelp.visibility = View.VISIBLE
            } else {
                textHelp.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val navController = findNavController()

        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null) // no drawer layout
            .setFallbackOnNavigateUpListener {
                false // up navigation not handled
            }.build()

        view.findViewById<Toolbar>(R.id.toolbarEditApp)
            .setupWithNavController(navController, appBarConfiguration)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onAppEditClicked(app: AppEntity) {
        showDialog(app)
    }

    /**
     * The dialog builds its single-line text field in code, inside a FrameLayout with 10dp side
     * margins, and prefills it with the current name.
     */
    private fun showDialog(app: AppEntity) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(requireContext().resources.getString(R.string.rename_app))

        val input = EditText(requireContext())
        input.setText(app.appName)

        input.inputType = InputType.TYPE_CLASS_TEXT
        input.setSingleLine()

        val container = FrameLayout(requireContext())
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.leftMargin = resources.getDimensionPixelSize(R.dimen.dimen_10dp)
        params.rightMargin = resources.getDimensionPixelSize(R.dimen.dimen_10dp)

        input.layoutParams = params
        container.addView(input)
        builder.setView(container)

        // The entity passed in is changed in place and then handed to the view model. The text is
        // saved as typed, so an empty field stores an empty name.
        builder.setPositiveButton(requireContext().resources.getString(R.string.save)) { _, _ ->
            app.appName = input.text.toString()

            editAppViewModel.update(app)
        }
        // Cancel only closes the dialog, so the entity keeps its old name.
        builder.setNegativeButton(requireContext().resources.getString(R.string.cancel)) { dialog, _ ->
            dialog.cancel()
        }

        builder.show()
    }
}
