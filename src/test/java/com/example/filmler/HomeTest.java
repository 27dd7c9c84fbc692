/*
 * These Robolectric tests build MainActivity with TMDB requests routed by Screens.routeTmdbHere
 * and check its film rows against the same responses filtered in passing(). They also check the
 * filter's rules on a crafted page, and the rate dialog shown while HomeFragment.openNumber is 0.
 * Settings is reached from the gear: its theme and language choices must land in Database, change
 * the screens' colours and texts, and set language=en-EN on the API requests made after going
 * back. The helpers wait for the popular, now-playing and featured rows (filmRows), collect row
 * texts (shown), drive Settings dialogs (choose) and check store intents (assertStore).
 */
package com.example.filmler;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.filmler.activity.MainActivity;
import com.example.filmler.activity.SettingsActivity;
import com.example.filmler.database.Database;
import com.example.filmler.fragment.HomeFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tmdb.Catalogue;
import tmdb.TmdbServer;

/** Home's rows, its rate dialog, and Settings reached from its gear. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void route() {
        // Routing runs before each test builds any activity, so every request goes to the routed
        // server.
        Screens.routeTmdbHere();
    }

    @Test
    public void homeRowsFillWithFilmsThatPassTheirFilter() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView category = main.findViewById(R.id.rViewCategory);
        List<List<String>> rows = filmRows(main);
        // The popular row comes from the first 20 films of page 2, now playing from the first 20
        // of its page, and the featured row from only the first 5 of popular page 1.
        assertEquals(passing("popular?api_key=k&language=tr-TR&page=2", 20), rows.get(0));
        assertEquals(passing("now_playing?api_key=k&language=tr-TR", 20), rows.get(1));
        assertEquals(passing("popular?api_key=k&language=tr-TR&page=1", 5), rows.get(2));
        List<String> cards = shown(main.findViewById(R.id.rViewBestOf), R.id.txtBestOfTitle), tiles = shown(category, R.id.txtTitleCategory);
        // There are 19 best-of cards, and the first card's title breaks its words onto three
        // lines.
        assertEquals("19 En İyi 20\nAksiyon\nFilmi", cards.size() + " " + cards.get(0));
        // Index 18 is the last of the 19 category tiles.
        assertEquals("19 Vahşi Batı", tiles.size() + " " + tiles.get(18));
        // Every category tile must have an image drawable, not only the visible ones.
        for (int i = 0; i < Screens.count(category); i++) assertNotNull(((ImageView) Screens.row(category, i).findViewById(R.id.imgCategory)).getDrawable());
        assertEquals("[Popüler, Vizyondakiler, En İyiler, Kategori, Daha fazla, Önerilen]", Arrays.asList(Screens.text(main, R.id.txtTitlePopular),
                Screens.text(main, R.id.txtTitleNowPlaying), Screens.text(main, R.id.txtTitleBestOf), Screens.text(main, R.id.txtTitleCategory),
                Screens.text(main, R.id.txtMorePopular), shown(main.findViewById(R.id.rViewFeatured), R.id.txtTitleFeature).get(0)).toString());
    }

    /** Each film breaks one rule, except the first (vote exactly 5, one unknown genre) and the last. */
    @Test
    public void homeRowsLeaveOutFilmsThatBreakARule() throws Exception {
        // film() uses the title length as the id, so "Five" gets id 4; "Five" passes because a
        // vote of exactly 5.0 meets the >= 5 rule and genre 28 is known.
        String p = "\"/p\"", b = "\"/b\"", page = "{\"results\":[" + String.join(",", film("Five", p, b, 5.0, "99999,28", "x"),
                film("NoPoster", null, b, 8, "28", "x"), film("NoBackdrop", p, null, 8, "28", "x"), film("Low", p, b, 4.9, "28", "x"),
                film("Unknown", p, b, 8, "10769", "x"), film("NoOverview", p, b, 8, "28", ""), film("Fine", p, b, 8, "18", "x")) + "]}";
        // Every request gets this same page back while the block is open.
        try (AutoCloseable server = Screens.between((uri, body) -> page)) {
            List<List<String>> rows = filmRows(Robolectric.buildActivity(MainActivity.class).setup().get());
            // Popular and now playing take the first 20 films, so both keep Five and Fine;
            // featured looks only at the first five (Five, NoPoster, NoBackdrop, Low, Unknown), of
            // which only Five passes.
            assertEquals("[[Five, Fine], [Five, Fine], [Five]]", rows.toString());
        }
    }

    @Test
    public void rateDialogOnFirstHomeOfARun() throws Exception {
        // openNumber is a static field, so it carries over between activities in one run; it is
        // reached by reflection to reset it.
        Field openNumber = HomeFragment.class.getDeclaredField("openNumber");
        openNumber.setAccessible(true);
        openNumber.setInt(null, 0); // as in a new run
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("Bizi değerlendirin", ((TextView) rate.findViewById(R.id.txtRateTitle)).getText().toString());
        rate.findViewById(R.id.txtCancel).performClick();
        assertFalse(rate.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A second home in the same run must not show a new dialog: the latest dialog is still the
        // one cancelled above.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(rate, ShadowDialog.getLatestDialog());

        // Reset again so the dialog shows once more, this time to test its rate button.
        openNumber.setInt(null, 0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.txtSetRate).performClick();
        assertFalse(rate.isShowing());
        assertStore(main, "details?id=com.example.filmler");
    }

    @Test
    public void settingsStoreThemeAndLanguageAndBackOpensMainWithThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the rows keeps home's own requests before the language change, so they do
        // not count in the check at the end.
        filmRows(main); // its requests are in before the language changes
        main.findViewById(R.id.imgSettings).performClick();
        // The gear finishes MainActivity instead of leaving it underneath Settings.
        assertTrue(main.isFinishing());
        SettingsActivity settings = Screens.follow(main, SettingsActivity.class);
        settings.findViewById(R.id.lLayoutFeedback).performClick();
        assertStore(settings, "details?id=com.example.filmler");
        settings.findViewById(R.id.lLayoutOtherApps).performClick();
        assertStore(settings, "dev?id=0000000000000000000");

        // OK closes the dialog; the light theme is stored as the row "1 _ 0" and takes effect at
        // once as the gray background.
        assertFalse(choose(settings, R.id.lLayoutTheme, R.id.radioButtonLight).isShowing());
        assertEquals(Arrays.asList("1 _ 0"), new Database(settings).listTheme());
        assertEquals(settings.getColor(R.color.colorGray), background(settings, R.id.lLayoutBackground));
        assertEquals("Açık", Screens.text(settings, R.id.txtMode));

        choose(settings, R.id.lLayoutLanguage, R.id.radioButtonEnglish);
        // The language code is stored, and Settings relabels itself in English without being
        // restarted.
        assertEquals("en-EN", new Database(settings).listLanguage());
        assertEquals("[Settings, Language, English, Light]", Arrays.asList(Screens.text(settings, R.id.txtSettingsTitle),
                Screens.text(settings, R.id.txtTitleLanguage), Screens.text(settings, R.id.txtLanguage), Screens.text(settings, R.id.txtMode)).toString());

        // Only requests after this index are checked against the new language.
        int sent = TmdbServer.requests().size();
        settings.findViewById(R.id.imgBack).performClick();
        assertTrue(settings.isFinishing());
        MainActivity back = Screens.follow(settings, MainActivity.class);
        // Item 1 of the bottom navigation now has its English title, which shows that the returned
        // MainActivity uses the stored language.
        assertEquals("Category", ((BottomNavigationView) back.findViewById(R.id.nav_view)).getMenu().getItem(1).getTitle().toString());
        assertEquals(back.getColor(R.color.colorWhite), background(back, R.id.container));
        assertEquals(back.getColor(R.color.colorGray), background(back, R.id.lLayoutBackground));
        filmRows(back);
        assertEquals("Popular", Screens.text(back, R.id.txtTitlePopular));
        List<String> asked = new ArrayList<>(TmdbServer.requests());
        asked = asked.subList(sent, asked.size());
        // Only API requests (those starting with "/3/") are kept, so image fetches are ignored.
        asked.removeIf(uri -> !uri.startsWith("/3/"));
        // One request for each of the three film rows, and each must carry language=en-EN.
        assertEquals(3, asked.size());
        for (String uri : asked) assertTrue(uri, uri.contains("language=en-EN"));
    }

    /** Opens a Settings dialog by its row, checks a radio button and presses OK. */
    private static Dialog choose(Activity settings, int row, int button) {
        settings.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        dialog.findViewById(R.id.txtOk).performClick();
        return dialog;
    }

    private static void assertStore(Activity from, String page) {
        // Takes the activity that was started next, which must be an ACTION_VIEW on the store page
        // given.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/" + page, intent.getDataString());
    }

    /** Waits for Home's popular, now-playing and featured rows, and gives their film names. */
    private static List<List<String>> filmRows(MainActivity main) {
        List<RecyclerView> lists = Arrays.asList(main.findViewById(R.id.rViewPopularFilm), main.findViewById(R.id.rViewNowPlaying),
                main.findViewById(R.id.rViewFeatured));
        Screens.waitUntil(() -> lists.stream().allMatch(list -> Screens.count(list) > 0));
        List<List<String>> rows = new ArrayList<>();
        for (RecyclerView list : lists) rows.add(shown(list, R.id.txtFilmName));
        return rows;
    }

    private static String film(String title, String poster, String backdrop, double vote, String genres, String overview) {
        // A null poster or backdrop is inserted unquoted and becomes a JSON null, and the double
        // vote is printed through %s as in 4.9.
        return String.format("{\"id\":%d,\"title\":\"%s\",\"poster_path\":%s,\"backdrop_path\":%s,\"vote_average\":%s,\"genre_ids\":[%s],\"overview\":\"%s\"}",
                title.length(), title, poster, backdrop, vote, genres, overview);
    }

    /** The stand-in's titles among the page's first ones with poster, backdrop, vote >= 5, a known genre and an overview. */
    private static List<String> passing(String query, int first) throws Exception {
        // The request goes through the same routing as the app, so the same page is read that the
        // app filtered.
        URL url = new URL("https://api.themoviedb.org/3/movie/" + query); // routed to the stand-in
        JSONArray films = new JSONObject(new String(url.openStream().readAllBytes(), UTF_8)).getJSONArray("results");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < Math.min(first, films.length()); i++) {
            JSONObject f = films.getJSONObject(i);
            boolean known = false;
            // A film counts as known if any of its genre ids is in Catalogue.GENRE_IDS.
            for (int g = 0; g < f.getJSONArray("genre_ids").length(); g++)
                for (int id : Catalogue.GENRE_IDS) known |= f.getJSONArray("genre_ids").getInt(g) == id;
            // This mirrors the rule of the home rows: poster and backdrop present, vote >= 5, a
            // known genre and a non-empty overview; the first 5 or 20 films are checked in page
            // order.
            if (!f.isNull("poster_path") && !f.isNull("backdrop_path") && f.getDouble("vote_average") >= 5 && known && !f.getString("overview").isEmpty())
                titles.add(f.getString("title"));
        }
        return titles;
    }

    private static List<String> shown(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Adds the texts of the given view id from each bound row in turn.
        for (int i = 0; i < Screens.count(list); i++) texts.addAll(Screens.texts(Screens.row(list, i), id));
        return texts;
    }

    private static int background(Activity activity, int id) {
        // The view's background must be a ColorDrawable; any other background makes this cast
        // throw.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }
}
