package com.example.filmler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.filmler.activity.MainActivity;
import com.example.filmler.database.Database;
import com.example.filmler.fragment.HomeFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void route() {
        Screens.routeTmdbHere();
    }

    @Test
    public void firstStartStoresSettingsFillsTheBarAndShowsHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Database db = new Database(main);
        assertEquals(Collections.singletonList("1 _ 1"), db.listTheme());
        assertEquals("tr-TR", db.listLanguage());
        BottomNavigationView bar = main.findViewById(R.id.nav_view);
        assertEquals(5, bar.getMenu().size());
        assertEquals("Kategori", bar.getMenu().getItem(1).getTitle().toString());
        assertTrue(currentFragment(main) instanceof HomeFragment);
    }

    /** The fragment that the bottom bar's nav host shows now. */
    public static Fragment currentFragment(FragmentActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
