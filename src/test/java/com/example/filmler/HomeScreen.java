package com.example.filmler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): launches the app as its host would, through the manifest's launcher activity,
 * on the TMDB stand-in, waits until the home rows are filled and prints what the home screen shows.
 * Not a test: its name keeps it out of `mvn test`; run it with -Dtest=HomeScreen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

    @Test
    public void show() throws Exception {
        Screens.routeTmdbHere();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView popular = home.findViewById(R.id.rViewPopularFilm), nowPlaying = home.findViewById(R.id.rViewNowPlaying);
        RecyclerView featured = home.findViewById(R.id.rViewFeatured);
        Screens.waitUntil(() -> Screens.count(popular) > 0 && Screens.count(nowPlaying) > 0 && Screens.count(featured) > 0);

        System.out.println("== " + launcher.getSimpleName() + ": " + Screens.text(home, R.id.txtAppName));
        row(null, featured);
        row(Screens.text(home, R.id.txtTitlePopular) + " (" + Screens.text(home, R.id.txtMorePopular) + ")", popular);
        row(Screens.text(home, R.id.txtTitleNowPlaying) + " (" + Screens.text(home, R.id.txtMoreNowPlaying) + ")", nowPlaying);
        row(Screens.text(home, R.id.txtTitleBestOf), home.findViewById(R.id.rViewBestOf));
        row(Screens.text(home, R.id.txtTitleCategory), home.findViewById(R.id.rViewCategory));
    }

    /** Prints the row's title, then each item as its adapter binds it: the texts it shows, joined by " / ". */
    private static void row(String title, RecyclerView list) {
        System.out.println(title == null ? "-- (featured)" : "-- " + title);
        for (int i = 0; i < Screens.count(list); i++) {
            List<String> shown = new ArrayList<>();
            collect(Screens.row(list, i), shown);
            System.out.println("   " + String.join(" / ", shown));
        }
    }

    private static void collect(View view, List<String> shown) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            shown.add(((TextView) view).getText().toString().replace('\n', ' '));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), shown);
    }
}
