/*
 * Main screen holding a navigation drawer and a container that swaps in screens by menu position.
 * The positions are 0 My CV, 1 Create CV (a separate activity), 2 settings, 3 payments, 4 contact
 * us and 5 exit (an in-screen logout panel). Views, the fragment manager and the menu adapter sit
 * in static fields used by the static showFragment, so they hold what the most recent onCreate
 * set. onCreate runs initViews, setListeners and setupActionBar in that order, and setupActionBar
 * ends in setupDrawer, which shows the first screen. Back presses close the logout panel or return
 * to My CV; on My CV a second press within two seconds exits.
 */
package garlarix.app.com.cvmaker.home;

import garlarix.app.com.cvmaker.R;
import garlarix.app.com.cvmaker.settings.SettingsFragment;
import garlarix.app.com.cvmaker.contact_us.ContactUsFragment;
import garlarix.app.com.cvmaker.my_cv.MyCvFragment;
import garlarix.app.com.cvmaker.create_cv.create.main.CreateCvActivity;
import garlarix.app.com.cvmaker.payment.PaymentsFragment;
import garlarix.app.com.cvmaker.public_package.base.BaseActivity;
import garlarix.app.com.cvmaker.public_package.public_package.MyApplication;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HomeActivity extends BaseActivity {
    /**
     * Set from outside; onResume consumes it once by showing My CV and clearing it.
     */
    public static boolean pendingHomeReset = false;
    /**
     * Last position passed to showFragment, reset to 0 when this activity is destroyed.
     */
    public static int currentPosition = 0;
    private String logTag = "HomeActivity";
    /**
     * True while My CV is the shown screen; it decides the back-press behaviour and the add
     * button's visibility on resume.
     */
    static boolean homeScreenShown = true;
    static FrameLayout fragmentContainer;
    static LinearLayout loadingLayout;
    /**
     * The activity set in onCreate; the static methods load animations and resources and start
     * activities through it.
     */
    public static Context currentContext;
    static ImageView addNewCvButton;
    static LinearLayout logoutDialogLayout;
    static ImageView logoutIcon;
    static FrameLayout logoutLayout;
    private static ListView drawerListView;
    private static TextView toolbarTitle;
    private static FragmentManager fragmentManager;
    private static FragmentTransaction fragmentTransaction;
    private static HomeMenuAdapter menuAdapter;
    private static ArrayList<HomeMenuItem> menuItems;
    ActionBarDrawerToggle drawerToggle;
    Toolbar toolbar;
    Button logoutCancelButton, logoutConfirmButton;
    TextView logoutTextView;
    private DrawerLayout drawerLayout;
    private AdView adView;
    /**
     * Set by the first back press on My CV and cleared by a delayed runnable after 2000 ms.
     */
    boolean backPressedOnce = false;

    /**
     * Show the fragment of the selected menu position and update the toolbar title
     */
    public static void showFragment(final int position) {
        currentPosition = position;
        // The loading overlay is hidden first for every position, including out-of-range ones.
        hideLoading();
        // Create CV opens another activity and exit only shows the logout panel. For these two the
        // drawer highlight and the add button stay as the screen still in view has them.
        if (position != 1 && position != 5)
            menuAdapter.setSelectedPosition(position);
        // For an out-of-range value such as 7, the button is hidden and the highlight moves to 7,
        // which matches no row, before the switch returns.
        if (position == 0) {
            addNewCvButton.setVisibility(View.VISIBLE);
        } else if (position != 1 && position != 5) {
            addNewCvButton.setVisibility(View.GONE);
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        int container = fragmentContainer.getId();

        // The fade-in runs before the switch, so it plays on the container for every position,
        // including 1 and 5 where the content does not change.
        Animation animation = AnimationUtils.loadAnimation
                (currentContext, R.anim.fade_in);
        fragmentContainer.startAnimation(animation);
        switch (position) {
            case 0:
                MyCvFragment myCvFragment = new MyCvFragment();
                fragmentTransaction.replace(container, myCvFragment);
                fragmentTransaction.commit();
                toolbarTitle.setText(currentContext.getResources().getString(R.string.my_cv));
                homeScreenShown = true;
                break;

            case 1:
                // Position 1 starts CreateCvActivity over this screen; the fragment container
                // keeps its current content.
                Intent intent = new Intent(currentContext, CreateCvActivity.class);
                currentContext.startActivity(intent);
                break;
            case 2:
                SettingsFragment settingsFragment = new SettingsFragment();
                fragmentTransaction.replace(container, settingsFragment);
                fragmentTransaction.commit();
                toolbarTitle.setText(currentContext.getResources().getString(R.string.application_setting));
                break;
            case 3:
                PaymentsFragment paymentsFragment = new PaymentsFragment();
                fragmentTransaction.replace(container, paymentsFragment);
                fragmentTransaction.commit();
                toolbarTitle.setText(currentContext.getResources().getString(R.string.payment_new_form));
                break;
            case 4:
                ContactUsFragment contactUsFragment = new ContactUsFragment();
                fragmentTransaction.replace(container, contactUsFragment);
                fragmentTransaction.commit();
                toolbarTitle.setText(currentContext.getResources().getString(R.string.contact_us));
                break;
            case 5:
                showLogoutDialog();
                return;
            default:
                return;
        }
        // Of the positions that get here, 2, 3 and 4 clear the flag; 0 has set it above, and 1
        // leaves it as it was since the previous screen stays underneath the started activity.
        if (position != 0 && position != 1)
            homeScreenShown = false;
    }

    /**
     * Show logout confirmation dialog
     */
    static void showLogoutDialog() {
        // Shows the panel first, then animates the inner frame up from the bottom and turns the
        // icon.
        logoutDialogLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(currentContext, R.anim.show_from_bottom);
        logoutLayout.startAnimation(animation);

        Animation rotate = AnimationUtils.loadAnimation(currentContext, R.anim.rotate_from_right_to_left);
        logoutIcon.startAnimation(rotate);
    }

    /**
     * Hide the loading layout
     */
    public static void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Set the Title and setup home button
     */
    private void setupActionBar() {

        toolbarTitle.setText(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.mipmap.home_menu_icon));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Must be set before setupDrawer, whose showFragment call begins a transaction on it.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        setupDrawer();
    }

    /**
     * Initialize all xml view for this activity
     */
    void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolBarID);
        drawerListView = (ListView) findViewById(R.id.listViewSlide);
        toolbarTitle = (TextView) findViewById(R.id.actionBarTitelTextView);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_place);
        loadingLayout = (LinearLayout) findViewById(R.id.linearLoading);
        addNewCvButton = (ImageView) findViewById(R.id.imageViewAddNewCv);
        logoutDialogLayout = (LinearLayout) findViewById(R.id.linearLogoutDialog);
        logoutCancelButton = (Button) findViewById(R.id.buttonLogoutCancel);
        logoutConfirmButton = (Button) findViewById(R.id.buttonLogoutConfirm);
        logoutTextView = (TextView) findViewById(R.id.textViewLogout);
        logoutIcon = (ImageView) findViewById(R.id.imageViewLogOut);
        logoutLayout = (FrameLayout) findViewById(R.id.frameLayoutLogout);

        // The banner ad request is sent as soon as the views are found.
        adView = (AdView) findViewById(R.id.adView);
        //build ad object
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * For the Calligraphy text font
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Initialise drawer toggle and home menu
     */
    public void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.homeShlideDrawerLayout);
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        menuItems = new ArrayList<>();
        menuItems.add(new HomeMenuItem(getResources().getString(R.string.my_cv), R.drawable.my_cv_icon, true));
        menuItems.add(new HomeMenuItem(getResources().getString(R.string.create_new_cv), R.drawable.create_new_cv_icon, true));
        menuItems.add(new HomeMenuItem(getResources().getString(R.string.app_setting), R.drawable.setting_icon, true));
        menuItems.add(new HomeMenuItem(getResources().getString(R.string.payment_new_form), R.drawable.payment_icon, true));
        menuItems.add(new HomeMenuItem(getResources().getString(R.string.contact_us), R.drawable.contact_us_icon, true));
        // Six items in the order that showFragment positions 0 to 5 expect; adding or reordering
        // rows changes which screen each row opens.
        menuItems.add(new HomeMenuItem(getResources().getString(R.string.exit), R.drawable.exit_icon, true));

        menuAdapter = new HomeMenuAdapter(this, R.layout.home_menu_row_item, menuItems);
        drawerListView.setAdapter(menuAdapter);

        // The header becomes the list's first row, which shifts every menu row down by one in
        // click positions.
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.cv_form_drawer_header_layout, null, false);

        // This guard keeps a second setupDrawer call from stacking another header on the same
        // list.
        if (drawerListView.getHeaderViewsCount() == 0) {
            drawerListView.addHeaderView(header);
        }
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.mipmap.home_menu_icon));
        // The starting screen comes from the "fragmentPosition" extra, or 0 (My CV) when it is
        // absent; for example, 2 opens settings directly.
        int fragmentPosition = getIntent().getIntExtra("fragmentPosition", 0);
        showFragment(fragmentPosition);
    }

    /**
     * Initialize all click listeners for this activity
     */
    void setListeners() {
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Position 0 is the header and is ignored; other rows map to menu index position -
                // 1, so tapping list row 3 calls showFragment(2) for settings.
                if (position != 0) {
                    drawerLayout.closeDrawer(drawerListView);
                    showFragment(position - 1);
                }
            }
        });
        addNewCvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.currentContext, CreateCvActivity.class);
                startActivity(intent);
            }
        });

        logoutConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        logoutCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLogoutDialog();
            }
        });
    }

    void hideLogoutDialog() {
        Animation animation = AnimationUtils.loadAnimation
                (currentContext, R.anim.hide_to_bottom);
        logoutLayout.startAnimation(animation);
        // Visibility switches to GONE 300 ms later so the hide animation can play on a
        // still-visible panel first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                logoutDialogLayout.setVisibility(View.GONE);
            }
        }, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 10001 is handed to PaymentsFragment; every result still reaches the
        // superclass afterwards.
        if (requestCode == 10001) {
            PaymentsFragment.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // An open logout panel takes the back press and nothing else happens.
        if (logoutDialogLayout.getVisibility() == View.VISIBLE) {
            hideLogoutDialog();
            return;
        }

        if (backPressedOnce) {
            // A second press within the window gets normal back handling, which leaves this
            // activity.
            super.onBackPressed();
        } else {
            if (homeScreenShown) {

                // Arms the exit for 2000 ms: a second back press inside that window reaches
                // super.onBackPressed, and a later one shows the toast again.
                backPressedOnce = true;
                Toast.makeText(this, getResources().getString(R.string.please_click_back_again_to_exit), Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            } else {
                // Away from My CV, back returns to it instead of leaving, and does not arm the
                // exit.
                showFragment(0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.applyTheme(this);

        setContentView(R.layout.activity_home);
        currentContext = HomeActivity.this;

        initViews();
        setListeners();
        setupActionBar();
    }

    @Override
    protected void onDestroy() {
        // Resets the shared position to 0 when this instance goes away.
        currentPosition = 0;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Hide keyboard if it's still shown
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // The drawer toggle consumes the home button press to open or close the drawer;
            // anything else, or any exception on the way, falls through to the superclass.
            if (drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        } catch (Exception e) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Each resume passes an empty Configuration through the inherited onConfigurationChanged,
        // so its handling reruns every time this screen comes back.
        onConfigurationChanged(new Configuration());
        if (pendingHomeReset) {
            showFragment(0);
            pendingHomeReset = false;
        }
        // Re-syncs the add button with homeScreenShown: visible on My CV, gone elsewhere.
        addNewCvButton.setVisibility(homeScreenShown ? View.VISIBLE : View.GONE);
        super.onResume();
    }
}
