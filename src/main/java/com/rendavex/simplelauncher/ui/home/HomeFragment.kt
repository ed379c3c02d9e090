/*
 * Home screen of a launcher. It reads display preferences once, shows the saved apps from the view
 * model's LiveData in a grid, and shows a clock, a date title, an optional lunar date and a
 * rotating banner. onCreateView calls loadSettings before updateUI and initRecycleView because
 * both read the fields it fills. A receiver registered in onStart and unregistered in onStop calls
 * updateClock on each minute tick, and onResume refreshes the clock at once. Tapping a grid item
 * launches that app with a clip-reveal animation from the tapped view.
 */
package com.rendavex.simplelauncher.ui.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.rendavex.simplelauncher.MainApplication
import com.rendavex.simplelauncher.R
import com.rendavex.simplelauncher.adapter.HomeAppAdapter
import com.rendavex.simplelauncher.database.AppEntity
import com.rendavex.simplelauncher.databinding.FragmentHomeBinding
import com.rendavex.simplelauncher.listener.OnAppHomeClickListener
import com.rendavex.simplelauncher.lunar_calendar.DateCalc
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class HomeFragment : Fragment(), OnAppHomeClickListener {
    /**
     * Created lazily through the factory with the application's repository. The cast needs the
     * host activity's application to be MainApplication. The first access is in initRecycleView,
     * while the fragment is attached.
     */
    private val homeViewModel: HomeViewModel by viewModels { HomeViewModelFactory((activity?.application as MainApplication).repository) }
    /**
     * Backing field for binding. It is set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: FragmentHomeBinding? = null
    lateinit var adapter: HomeAppAdapter
    lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    lateinit var recyclerView: RecyclerView
    lateinit var toolbar: Toolbar
    lateinit var buttonAddNow: LinearLayout
    lateinit var timeTextView: TextView
    lateinit var imageBanner: ImageView
    lateinit var scrollViewHome : NestedScrollView
    /**
     * A new instance is created in every onStart. onStop unregisters that same instance, so each
     * registration has a matching unregistration.
     */
    private lateinit var receiver: BroadcastReceiver
    lateinit var homeLunarCalendar: TextView

    /**
     * Pool for the banner. ClockReceiver picks a random entry on each tick, so the same image can
     * come up twice in a row, which fades to the same picture.
     */
    private val listBanner = listOf(
        R.drawable.banner_1,
        R.drawable.banner_2,
        R.drawable.banner_3,
        R.drawable.banner_4,
        R.drawable.banner_5,
        R.drawable.banner_6,
        R.drawable.banner_7,
        R.drawable.banner_8,
        R.drawable.banner_9,
        R.drawable.banner_10,
        R.drawable.banner_11,
        R.drawable.banner_12,
        R.drawable.banner_13,
        R.drawable.banner_14,
        R.drawable.banner_15,
        R.drawable.banner_16,
        R.drawable.banner_17,
        R.drawable.banner_18,
        R.drawable.banner_19,
        R.drawable.banner_20,
        R.drawable.banner_21,
        R.drawable.banner_22,
        R.drawable.banner_23,
        R.drawable.banner_24,
        R.drawable.banner_25,
        R.drawable.banner_26,
        R.drawable.banner_27,
        R.drawable.banner_28,
        R.drawable.banner_29,
        R.drawable.banner_30,
        R.drawable.banner_31,
        R.drawable.banner_32,
        R.drawable.banner_33,
        R.drawable.banner_34,
        R.drawable.banner_35,
        R.drawable.banner_36,
        R.drawable.banner_37,
        R.drawable.banner_38,
        R.drawable.banner_39,
        R.drawable.banner_40,
        R.drawable.banner_41,
        R.drawable.banner_42,
        R.drawable.banner_43,
        R.drawable.banner_44,
        R.drawable.banner_45,
        R.drawable.banner_46,
        R.drawable.banner_47,
        R.drawable.banner_48
    )

    /**
     * loadSettings overwrites these values before any UI code reads them. For the two size
     * strings, the fallback that takes effect is therefore loadSettings' default "4", not the "3"
     * set here.
     */
    private var isDarkMode = false
    private var lunarCalendarSwitch = false
    private var numberOfColumn = 2
    private var formatClock24h = false
    private var sizeOfIcon = "3"
    private var sizeOfTitle = "3"
    /**
     * HH gives hours 00 to 23. hh gives 01 to 12, and aa adds the AM/PM marker, so 14:05 shows as
     * 02:05 PM in an English locale.
     */
    private val format24h = "HH:mm"
    private val format12h = "hh:mm aa"

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        val root: View = binding.root
        setHasOptionsMenu(true)

        // Must run before updateUI and initRecycleView, which read the dark mode, lunar, column
        // and size fields it sets.
        loadSettings()

        collapsingToolbarLayout = binding.collapsingToolbar
        recyclerView = binding.recyclerViewHome
        toolbar = binding.toolbar
        buttonAddNow = binding.buttonAddAppNow
        timeTextView = binding.timeTextView
        imageBanner = binding.imageBanner
        scrollViewHome = binding.scrollViewHome
        homeLunarCalendar = binding.homeLunarCalendar

        // The menu is inflated directly into the toolbar. Its clicks are handled by the listener
        // set in initListener.
        toolbar.inflateMenu(R.menu.bottom_nav_menu)


        updateUI()
        initListener()
        initRecycleView()

        // Registered disabled, so back presses keep their default handling
        requireActivity().onBackPressedDispatcher.addCallback(this, false) {
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val navController = findNavController()
        // Passing the graph makes its start destination top-level, so no Up arrow appears for it.
        // The fallback returns false, so a failed navigate-up gets no further handling here.
        val appBarConfiguration = AppBarConfiguration(
            navController.graph,
            fallbackOnNavigateUpListener = { false }
        )
        view.findViewById<Toolbar>(R.id.toolbar)
            .setupWithNavController(navController, appBarConfiguration)
    }

    /**
     * Dark mode has no else branch: when it is off, the background comes from the layout itself.
     * GONE hides the lunar line and removes the space it takes.
     */
    private fun updateUI() {
        if (isDarkMode) {
            scrollViewHome.setBackgroundColor(Color.parseColor("#2e2e2e"))
        }
        if(lunarCalendarSwitch){
            homeLunarCalendar.visibility = View.VISIBLE
        }else{
            homeLunarCalendar.visibility = View.GONE
        }
    }

    private fun loadSettings() {
        val sharedPreferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(requireContext())
        // The column count is stored as a string and parsed at the toInt call below. A non-numeric
        // value there would throw NumberFormatException.
        val columnSettings = sharedPreferences.getString("number_of_column", "2") ?: "2"
        val darkMode = sharedPreferences.getBoolean("dark_mode_switch", false)
        val clock24h = sharedPreferences.getBoolean("format_clock", false)
        val lunarCalendar = sharedPreferences.getBoolean("lunar_calendar_switch", false)
        // The size values stay strings and are passed to the adapter unparsed.
        val size_icon = sharedPreferences.getString("size_of_icon", "4") ?: "4"
        val size_title = sharedPreferences.getString("size_of_title", "4") ?: "4"
        isDarkMode = darkMode
        formatClock24h = clock24h
        numberOfColumn = columnSettings.toInt()
        lunarCalendarSwitch = lunarCalendar
        sizeOfIcon = size_icon
        sizeOfTitle = size_title
    }

    private fun initListener() {
        // Each of the three menu ids navigates through its own home action. The lambda returns
        // true for every item, including unmatched ids, which marks the click as consumed.
        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_rename_app -> {
                    findNavController().navigate(R.id.action_navigation_home_to_navigation_edit_app)
                }

                R.id.menu_select_app -> {
                    findNavController().navigate(R.id.action_navigation_home_to_navigation_select_app)
                }

                R.id.menu_settings -> {
                    findNavController().navigate(R.id.action_navigation_home_to_navigation_settings)
                }
            }
            true
        }
        // Empty-state button; it opens the same select-app destination as the menu item.
        buttonAddNow.setOnClickListener {
            findNavController().navigate(R.id.action_navigation_home_to_navigation_select_app)
        }
    }

    private fun initRecycleView() {
        // The fragment is passed as the click listener, so taps on items come back to
        // onAppHomeClicked. numberOfColumn is given both to the adapter and to the grid's span
        // count.
        adapter = HomeAppAdapter(this, isDarkMode, numberOfColumn, sizeOfIcon, sizeOfTitle)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = GridLayoutManager(context, numberOfColumn, GridLayoutManager.VERTICAL, false)
        // Bound to viewLifecycleOwner, so the observer detaches when the view is destroyed. On
        // each emission, an empty list shows the add button and hides the grid; a non-empty list
        // does the opposite.
        homeViewModel.allApps.observe(viewLifecycleOwner) {
            adapter.submitList(it)
            if(it.isEmpty()){
                buttonAddNow.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }else{
                buttonAddNow.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds new formatters on each call, using the current default locale, so a locale change
     * takes effect on the next tick or resume.
     */
    fun updateClock() {
        val currentTime = Date()

        val simpleDateFormat: SimpleDateFormat
        val weekDateFormat: SimpleDateFormat

        val locale = Locale.getDefault()

        if (formatClock24h) {
            simpleDateFormat = SimpleDateFormat(format24h, locale)
            timeTextView.text = simpleDateFormat.format(currentTime)
        } else {
            simpleDateFormat = SimpleDateFormat(format12h, locale)
            timeTextView.text = simpleDateFormat.format(currentTime)
        }

        // Full weekday name, two-digit day and full month name, shown as the collapsing toolbar's
        // title.
        weekDateFormat = SimpleDateFormat("EEEE, dd MMMM", locale)
        collapsingToolbarLayout.setTitle(weekDateFormat.format(currentTime))

        // Computed only while the switch is on. Otherwise the text is left unchanged, and updateUI
        // has already hidden the view.
        if(lunarCalendarSwitch){
            val calendar = Calendar.getInstance()
            val year = calendar[Calendar.YEAR]
            // Calendar.MONTH is zero-based, which is why month+1 is passed on. For example, 11
            // becomes 12.
            val month = calendar[Calendar.MONTH]
            val date = calendar[Calendar.DAY_OF_MONTH]

            val dateCalc = DateCalc(date, month+1, year)
            val dateLunar = dateCalc.getLunar()

            // The first two elements of getLunar's array and the result of CANCHI are placed into
            // the localized label.
            homeLunarCalendar.text = "${getString(R.string.lunar_calendar)}: ${dateLunar[0]} tháng ${dateLunar[1]} năm ${dateCalc.CANCHI()}"
        }
    }

    /**
     * Fades the view out, swaps the image in onAnimationEnd, then fades it back in, so the swap
     * happens while the image is invisible. The fade-in listener does nothing.
     */
    private fun imageViewAnimatedChange(c: Context?, v: ImageView, newImage: Int) {
        val animationOut = AnimationUtils.loadAnimation(c, android.R.anim.fade_out)
        val animationIn = AnimationUtils.loadAnimation(c, android.R.anim.fade_in)
        animationOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                v.setImageResource(newImage)
                animationIn.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {}
                    override fun onAnimationRepeat(animation: Animation) {}
                })
                v.startAnimation(animationIn)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        v.startAnimation(animationOut)
    }

    override fun onStart() {
        super.onStart()
        receiver = ClockReceiver()
        // ACTION_TIME_TICK is sent once per minute and reaches only receivers registered in code,
        // not ones declared in the manifest. Registration is on the activity and is paired with
        // onStop.
        activity?.registerReceiver(receiver, IntentFilter(Intent.ACTION_TIME_TICK))
    }

    override fun onResume() {
        super.onResume()
        // Refreshes at once, because the next tick can be up to a minute away.
        updateClock()
    }

    override fun onStop() {
        super.onStop()
        activity?.unregisterReceiver(receiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this line the binding getter throws until onCreateView runs again.
        _binding = null
    }

    override fun onAppHomeClicked(app: AppEntity, view: View) {
        val pm = requireActivity().packageManager
        // getLaunchIntentForPackage returns null when the package has no launchable activity or is
        // not installed. In that case the tap does nothing.
        val appIntent = pm.getLaunchIntentForPackage(app.packageName) ?: return
        context?.startActivity(
            appIntent,
            ActivityOptionsCompat.makeClipRevealAnimation(
                view,
                0,
                0,
                view.width,
                view.height
            ).toBundle()
        )
    }

    // Refreshes the clock and swaps the banner on every minute tick
    inner class ClockReceiver : BroadcastReceiver() {
        /**
         * Runs on the main thread for a receiver registered this way, so views can be updated
         * directly. The receiver's context is used to load the banner animations.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            updateClock()
            imageViewAnimatedChange(context, imageBanner, listBanner.random())
        }
    }
}
