/*
 * Hosts a two-page pager, current weather and radar, under a tab bar whose tabs use custom icon
 * and text views. Selecting a tab moves the pager, swaps the active and inactive look of both tabs
 * through tabChange, and records the page in tabId for the refresh action. The pager adapter keeps
 * references to the fragments it instantiates, which the location callback and refresh then use.
 * The current weather fragment reports which menu to show, and the menu is rebuilt from that
 * value.
 */
package org.soldelin.traffic;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.soldelin.traffic.classes.Enums;
import org.soldelin.traffic.fragments.WeatherCurrentFragment;
import org.soldelin.traffic.fragments.WeatherMapFragment;

public class WeatherActivity extends BaseActivity implements WeatherCurrentFragment.OnFragmentInteractionListener {


    private WeatherCurrentFragment currentWeatherFragment;
    private WeatherMapFragment radarFragment;
    /**
     * 0 for current weather, 1 for radar; set on tab selection and read by refresh to pick the
     * fragment to reload.
     */
    private int tabId = 0;
    /**
     * Set through the current weather fragment's callback; 1 shows the alert menu, any other value
     * the plain refresh menu.
     */
    private int menuToUse = 0;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);

        tabLayout = findViewById(R.id.tab_layout);

        final ViewPager viewPager = findViewById(R.id.pager);
        final WeatherActivity.CustomPagerAdapter adapter = new WeatherActivity.CustomPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter's two pages, which is what lets
        // tabSetup below find tabs 0 and 1.
        tabLayout.setupWithViewPager(viewPager);


        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Both tabs are restyled on every selection; choosing radar, for example, makes
                // its icon and text active and greys the current tab.
                if (tab.getPosition() == 0) {
                    tabChange(0, true);
                    tabChange(1,false);
                    tabId = 0;
                } else {
                    tabId = 1;
                    tabChange(1,true);
                    tabChange(0,false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Runs once the tabs exist; the initial look marks Current as active, matching page 0.
        tabSetup(0);
        tabSetup(1);
    }

    @Override
    public void LocationCallBack(Enums.callBackIds callBackIds, Location location) {

        // The radar fragment may not have been instantiated yet, so the location is handed over
        // only when a reference exists.
        if (radarFragment != null) {
            radarFragment.myLocation = location;
        }

        // Updates stop after the first non-null location; a null callback leaves them running.
        if (location != null) {
            stopLocationUpdates();
        }
    }

    /**
     * Builds a fresh custom view for one tab: 0 gets the active Current style on tab 0, any other
     * value the inactive Radar style on tab 1.
     */
    public void tabSetup(int type) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_weather_tab, null);
        TextView tabText = view.findViewById(R.id.title);
        ImageView image = view.findViewById(R.id.icon);

        if (type == 0) {
            tabText.setText("Current");
            tabText.setTextColor(getResources().getColor(R.color.color_accent));
            image.setImageResource(R.drawable.ic_clouds_active_24dp);
            tabLayout.getTabAt(0).setCustomView(view);
        } else {
            tabText.setText("Radar");
            tabText.setTextColor(getResources().getColor(R.color.color_dark_gray));
            image.setImageResource(R.drawable.ic_rain_30dp);
            tabLayout.getTabAt(1).setCustomView(view);
        }
    }

    /**
     * Picks icon and color from the tab type and selection state, e.g. tabChange(1, true) gives
     * the active rain icon and accent color, then applies them to that tab's existing custom view,
     * so tabSetup must have run first.
     */
    public void tabChange(int type, boolean select) {
        int image = R.drawable.ic_clouds_active_24dp;
        int color = R.color.color_accent;

        if (type == 0) {
            image = (select) ? R.drawable.ic_clouds_active_24dp : R.drawable.ic_clouds_24dp;
            color = (select) ? R.color.color_accent : R.color.color_dark_gray;
        }

        if (type == 1) {
            image = (select) ? R.drawable.ic_rain_active_30dp : R.drawable.ic_rain_30dp;
            color = (select) ? R.color.color_accent : R.color.color_dark_gray;
        }

        View view = tabLayout.getTabAt(type).getCustomView();
        TextView tabText = view.findViewById(R.id.title);
        ImageView tabImage = view.findViewById(R.id.icon);
        tabText.setTextColor(getResources().getColor(color));
        tabImage.setImageResource(image);

        tabLayout.getTabAt(type).setCustomView(view);
    }

    /**
     * Fixed two-page adapter; getItem creates the fragments and instantiateItem records them into
     * the activity's fields.
     */
    private class CustomPagerAdapter extends FragmentPagerAdapter {

        private int PAGE_COUNT = 2;
        private String tabTitles[] = new String[]{"Current", "Radar"};


        private CustomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only the current weather page gets the activity as its listener; every other
            // position yields a radar fragment.
            if (position == 0) {
                WeatherCurrentFragment currentFragment = new WeatherCurrentFragment();
                currentFragment.setListener(WeatherActivity.this);
                return currentFragment;
            }else {
                return new WeatherMapFragment();
            }
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem can return a fragment the FragmentManager already holds
            // instead of calling getItem, so capturing it here keeps the fields pointing at the
            // fragments actually shown.
            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);


            // save the appropriate reference depending on position
            switch (position) {
                case 0:
                    currentWeatherFragment = (WeatherCurrentFragment) createdFragment;
                    break;
                case 1:
                    radarFragment = (WeatherMapFragment) createdFragment;
                    break;
            }
            return createdFragment;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.refresh:
                ViewPager viewPager = findViewById(R.id.pager);

                // Reloads only the fragment for the tab last selected, after making sure the pager
                // shows that page.
                if (tabId == 0) {
                    viewPager.setCurrentItem(0);
                    currentWeatherFragment.startUp();
                } else if (tabId == 1) {
                    viewPager.setCurrentItem(1);
                    radarFragment.startUp();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setMenuToUse(menuToUse, menu);
        return true;
    }

    protected void setMenuToUse(int menuToUse, Menu menu){
        if(menuToUse == 1) {
            getMenuInflater().inflate(R.menu.alert_refresh, menu);
            ImageView view = (ImageView) menu.findItem(R.id.alert).getActionView();
            if(null ==view) {
                return;
            }
            view.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));
        }else {
            getMenuInflater().inflate(R.menu.refresh, menu);
        }
    }

    @Override
    public void onWeatherCurrentFragmentCallBack(int menuId) {
        // The fragment decides the menu; invalidating it makes onCreateOptionsMenu apply the new
        // value.
        this.menuToUse = menuId;

        invalidateOptionsMenu();
    }
}
