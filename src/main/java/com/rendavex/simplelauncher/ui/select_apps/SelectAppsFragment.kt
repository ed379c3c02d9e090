/*
 * Lists the installed apps with checkboxes and records the checked ones in the repository.
 * onCreateView starts the device query and observes two sources, the installed list and the saved
 * entities, which meet in one observer that sets check marks. Checkbox clicks come back through
 * onAppCheckboxClicked and become inserts or deletes. The binding is valid only between
 * onCreateView and onDestroyView.
 */
package com.rendavex.simplelauncher.ui.select_apps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.rendavex.simplelauncher.MainApplication
import com.rendavex.simplelauncher.R
import com.rendavex.simplelauncher.adapter.SelectAppsAdapter
import com.rendavex.simplelauncher.database.AppEntity
import com.rendavex.simplelauncher.databinding.FragmentSelectAppsBinding
import com.rendavex.simplelauncher.listener.OnAppCheckboxListener
import com.rendavex.simplelauncher.models.AppData

class SelectAppsFragment : Fragment(), OnAppCheckboxListener {

    /**
     * Created lazily on first access, so the cast to MainApplication first runs in onCreateView.
     * The factory passes in the repository that the view model needs.
     */
    private val selectAppsViewModel: SelectAppsViewModel by viewModels {
        SelectAppsViewModelFactory((activity?.application as MainApplication).repository)
    }
    private var _binding: FragmentSelectAppsBinding? = null
    private lateinit var adapter: SelectAppsAdapter
    /**
     * Latest saved entities. It stays empty until allApps first emits, so until then no item is
     * marked.
     */
    private var listAppDatabase = listOf<AppEntity>()

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentSelectAppsBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // Runs on every onCreateView, so returning to this screen queries the device again and
        // replaces listApp.
        selectAppsViewModel.getInstalledApps(requireContext())

        val recycleView = binding.recycleViewSelectApps
        val progressBar = binding.progressBarSelectApps

        // The fragment is passed as the checkbox listener, so clicks arrive in
        // onAppCheckboxClicked.
        adapter = SelectAppsAdapter(this, requireContext())
        recycleView.adapter = adapter
        recycleView.layoutManager = LinearLayoutManager(requireContext())

        // Check marks come from listAppDatabase as it stands when this list arrives, and again
        // when allApps arrives, whichever comes first. A match only ever sets isChecked to true on
        // the existing item.
        val showApps = Observer<List<AppData>> {
            // Example: with installed packages a and b and one saved entity for b, only b gets
            // isChecked set, and a keeps whatever flag it had. The inner scan makes the cost
            // installed count times saved count.
            var listApp = mutableListOf<AppData>()
            for (item in it) {
                for (i in listAppDatabase) {
                    if (item.package_name == i.packageName) item.isChecked = true
                }
                listApp.add(item)
            }
            adapter.submitList(listApp)
            progressBar.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        // Both observers are tied to viewLifecycleOwner, so they detach in onDestroyView together
        // with the binding they use.
        selectAppsViewModel.listApp.observe(viewLifecycleOwner, showApps)
        selectAppsViewModel.allApps.observe(viewLifecycleOwner) {
            listAppDatabase = it
            // listApp.value is null until the device query delivers. In that case nothing runs
            // here, and showApps applies the marks when the list arrives.
            selectAppsViewModel.listApp.value?.let(showApps::onChanged)
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = findNavController()
        // The graph's start destination is treated as top level, so the toolbar shows Up only on
        // other destinations.
        val appBarConfiguration = AppBarConfiguration(navController.graph)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbarSelectApps)
        toolbar.setupWithNavController(navController, appBarConfiguration)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view. Any use of binding after this
        // throws.
        _binding = null
    }

    /**
     * The item's checked state chooses between insert and delete. Both build the entity from the
     * same AppData through AppEntity.fromAppModel.
     */
    override fun onAppCheckboxClicked(app: AppData) {
        if (app.isChecked) selectAppsViewModel.insert(AppEntity.fromAppModel(app))
        else selectAppsViewModel.delete(AppEntity.fromAppModel(app))
    }
}
