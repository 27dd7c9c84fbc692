/*
 * Robolectric tests of the app's first start, each run after the TMDB hosts are routed to the
 * local TmdbServer. The three starts are a plain launch of MainActivity, a launch over an existing
 * version-1 database file, and a launch from a film link handled by LinkReceiver. Each test reads
 * the stored settings back through a new Database and checks which screen is shown.
 * currentFragment is shared with TabsTest to find the fragment of the current tab.
 */
package com.example.filmler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.filmler.activity.FilmActivity;
import com.example.filmler.activity.LinkReceiver;
import com.example.filmler.activity.MainActivity;
import com.example.filmler.database.Database;
import com.example.filmler.fragment.HomeFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Collections;

import tmdb.Catalogue;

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
        // The defaults expected on a first start are a single theme row "1 _ 1" and the language
        // "tr-TR". The bottom bar then has five items, with "Kategori" second.
        assertEquals(Collections.singletonList("1 _ 1"), db.listTheme());
        assertEquals("tr-TR", db.listLanguage());
        BottomNavigationView bar = main.findViewById(R.id.nav_view);
        assertEquals(5, bar.getMenu().size());
        assertEquals("Kategori", bar.getMenu().getItem(1).getTitle().toString());
        assertTrue(currentFragment(main) instanceof HomeFragment);
    }

    @Test
    public void firstStartAfterAnUpdateOfTheDatabaseVersionStoresTheDefaultSettings() {
        // Creates an empty database file named "app" at version 1, with no tables, before
        // MainActivity first runs. The assertions below still require the default theme and the
        // home tab on top of that file.
        new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "app", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {}

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        }.getWritableDatabase().close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Collections.singletonList("1 _ 1"), new Database(main).listTheme());
        assertTrue(currentFragment(main) instanceof HomeFragment);
    }

    @Test
    public void filmLinkBeforeTheFirstStartOpensTheFilmInTheDefaultSettings() {
        Catalogue.Film f = new Catalogue(LocalDate.now()).films().get(0);
        // The themoviedb.org movie link for the first film of today's catalogue, sent as a VIEW
        // intent the way a browser would send it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.themoviedb.org/movie/" + f.id));
        LinkReceiver receiver = Robolectric.buildActivity(LinkReceiver.class, view).setup().get();
        // follow fails unless LinkReceiver's last started activity is FilmActivity, and otherwise
        // starts FilmActivity with that intent.
        FilmActivity film = Screens.follow(receiver, FilmActivity.class);

        // The title comes back from the network on the main looper, so the test waits for it
        // before comparing.
        Screens.waitUntil(() -> !Screens.text(film, R.id.txtFilmName).isEmpty());
        assertEquals(f.title, Screens.text(film, R.id.txtFilmName));
        assertEquals("İzleyeceğim", Screens.text(film, R.id.checkBoxWatchList));
        // Opening a film through the link, before MainActivity has ever run, still stores the
        // default theme.
        assertEquals(Collections.singletonList("1 _ 1"), new Database(film).listTheme());
    }

    /** The fragment that the bottom bar's nav host shows now. */
    public static Fragment currentFragment(FragmentActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The nav host marks the destination it shows as its child manager's primary navigation
        // fragment, so this returns the current tab's fragment.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
