/*
 * Each test builds a fresh MainActivity after routing TMDB to the local TmdbServer, opens a tab
 * through the bottom bar and compares what is shown with today's Catalogue. Expected rows are
 * derived from that film list, for example pages of 20 films or films 300 and 301. Screens.between
 * sits in front of the server to delay answers, fail them with 500 or rewrite them.
 * TmdbServer.requests() is used to count or rule out requests. Favorites are seeded straight into
 * Database, and leftover work is detected by inspecting live threads.
 */
package com.example.filmler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.filmler.activity.FilmActivity;
import com.example.filmler.activity.MainActivity;
import com.example.filmler.database.Database;
import com.example.filmler.fragment.FavoriteFragment;
import com.wenchao.cardstack.CardStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import tmdb.Catalogue;
import tmdb.TmdbServer;

/** The Search, Random and Favorites tabs, reached through MainActivity's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /** A 1x1 PNG: the poster FilmActivity would store. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /**
     * The same film list the server answers from is rebuilt for today's date, so the tests can
     * predict pages, titles and votes.
     */
    private final List<Catalogue.Film> films = new Catalogue(LocalDate.now()).films();

    @Before
    public void route() {
        Screens.routeTmdbHere();
    }

    @Test
    public void searchListsMatchesWithPosterBackdropGenreAndOverviewAndOpensOne() throws Exception {
        MainActivity main = tab(R.id.navigation_search);
        SearchView search = main.findViewById(R.id.searchViewSearchFilm);
        RecyclerView list = main.findViewById(R.id.rViewSearchFilm);
        TextView notFound = main.findViewById(R.id.txtNotFound);

        // "zzqx" matches no title, so the list must stay empty and the not-found text must appear.
        search.setQuery("zzqx", true);
        Screens.waitUntil(() -> notFound.getVisibility() == View.VISIBLE);
        assertEquals("Aradığınız Film Bulunamadı", notFound.getText().toString());
        assertEquals(0, Screens.count(list));

        // Page 1 for "savage" has a film lacking only a poster, one only a backdrop, one only an overview, one only a
        // known genre, and films voted under 5.
        search.setQuery("savage", true);
        Screens.waitUntil(() -> Screens.count(list) > 0);
        // The expected rows are the first 20 matches, one result page, filtered by the rules the
        // search applies. A film needs a poster, a backdrop, a known genre and a non-empty
        // overview; the vote is not filtered.
        List<String> expected = films.stream().filter(f -> f.title.toLowerCase().contains("savage")).limit(20)
                .filter(f -> f.posterPath != null && f.backdropPath != null && knownGenre(f) && !f.overview.isEmpty())
                .map(f -> f.title).collect(Collectors.toList());
        List<String> shown = names(list);
        assertEquals(expected, shown);
        // vote10 holds tenths, as the /10.0 in store shows, so below 50 means a vote under 5.0.
        // Such a film must still be listed.
        assertTrue(films.stream().anyMatch(f -> shown.contains(f.title) && f.vote10 < 50));
        assertEquals(View.INVISIBLE, notFound.getVisibility());

        // A failed search stops the loader and shows the not-found text; an answer overtaken by the next query is dropped.
        try (AutoCloseable server = Screens.between((uri, body) -> {
            // The "star" answer is held for 1 s and "zzqx" gets a 500, while every other request
            // passes through unchanged.
            if (uri.contains("query=star")) Thread.sleep(1000);
            return uri.contains("query=zzqx") ? null : body;
        })) {
            search.setQuery("zzqx", true);
            Screens.waitUntil(() -> notFound.getVisibility() == View.VISIBLE);
            assertEquals(View.INVISIBLE, main.findViewById(R.id.spinKitViewLoader).getVisibility());
            // "star" is sent and immediately overtaken by "savage". The savage answer arrives
            // first, and the star answer lands about a second later.
            search.setQuery("star", true);
            search.setQuery("savage", true);
            Screens.waitUntil(() -> Screens.count(list) > 0);
            Screens.settle(1500);
        }
        assertEquals(expected, names(list));

        // Clicks the first laid-out row's card, which must open FilmActivity with that row's
        // title.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.cardViewSearchRow).performClick();
        assertFilmOpens(main, expected.get(0));
    }

    @Test
    public void randomCardsAreVoted7OrMoreSwipeLoadsMoreBelow8AndTapOpensTheTopCard() {
        MainActivity main = tab(R.id.navigation_advice);
        CardStack stack = main.findViewById(R.id.cardStack);
        Screens.waitUntil(() -> stack.getChildCount() > 0);
        // The first cards come from one random page of popular films.
        int page = films.indexOf(film(topName(stack))) / 20;
        // Cards require a poster, a vote of 7.0 or more (vote10 >= 70), a known genre and an
        // overview; unlike search, no backdrop is needed.
        Set<String> expected = films.subList(page * 20, page * 20 + 20).stream()
                .filter(f -> f.posterPath != null && f.vote10 >= 70 && knownGenre(f) && !f.overview.isEmpty())
                .map(f -> f.title).collect(Collectors.toSet());
        // The baseline count of popular-page requests, taken before any swipe.
        int requests = popularRequests();

        // Swiping goes through that page's cards; another page is asked for once fewer than 8 are left, not before.
        Set<String> seen = new HashSet<>();
        // For example, with 12 expected cards, swipes 0 to 4 must see no new request. The fifth
        // swipe leaves 7 cards, so the test waits for one. With fewer than 8 cards, min(7, n-1)
        // makes the first swipe trigger the request.
        for (int swiped = 0; swiped < expected.size(); swiped++) {
            Screens.waitUntil(() -> stack.getChildCount() > 0);
            if (swiped < expected.size() - 7) assertEquals("8 or more films left", requests, popularRequests());
            String top = topName(stack);
            seen.add(top);
            swipe(stack);
            if (expected.size() - seen.size() == Math.min(7, expected.size() - 1))
                Screens.waitUntil(() -> popularRequests() > requests);
        }
        // As a set, this proves every expected card was shown and that nothing from the next page
        // appeared before they ran out.
        assertEquals(expected, seen);

        Screens.waitUntil(() -> stack.getChildCount() > 0);
        // A down and an up at the same point have distance 0, within the touch slop, so CardStack
        // reports a tap instead of a swipe.
        String top = topName(stack); // a tap: down and up at the top card's centre
        touch(stack, MotionEvent.ACTION_DOWN, 0);
        touch(stack, MotionEvent.ACTION_UP, 0);
        assertFilmOpens(main, top);
    }

    @Test
    public void randomAsksForAnotherPageWhileAFailedOrEmptyOneLeavesNoCard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home tab's popular and featured lists finish first, so their requests pass
        // before the server below starts counting.
        Screens.waitUntil(() -> Screens.count(main.findViewById(R.id.rViewPopularFilm)) > 0 && Screens.count(main.findViewById(R.id.rViewFeatured)) > 0);
        AtomicInteger pages = new AtomicInteger();
        try (AutoCloseable server = Screens.between((uri, body) -> {
            if (!uri.startsWith("/3/movie/popular")) return body;
            int page = pages.incrementAndGet();
            // The first popular answer fails with a 500. The second has every vote rewritten to
            // 6.9, under the 7.0 cut, so it yields no card. The third passes unchanged.
            return page == 1 ? null : page == 2 ? body.replaceAll("\"vote_average\":[0-9.]+", "\"vote_average\":6.9") : body;
        })) {
            main.findViewById(R.id.navigation_advice).performClick();
            Screens.waitUntil(() -> main.findViewById(R.id.cardStack) != null && ((CardStack) main.findViewById(R.id.cardStack)).getChildCount() > 0);
        }
        // Exactly three requests means the tab asked again after the failure and after the empty
        // page, then stopped once cards appeared.
        assertEquals(3, pages.get());
    }

    @Test
    public void leavingEachTabEndsItsNetworkThreads() {
        // Volley dispatcher threads already alive are the baseline that each tab must return to.
        long threads = Screens.volleyThreads();
        MainActivity main = tab(R.id.navigation_search);
        ((SearchView) main.findViewById(R.id.searchViewSearchFilm)).setQuery("savage", true);
        Screens.waitUntil(() -> Screens.count(main.findViewById(R.id.rViewSearchFilm)) > 0);
        main.findViewById(R.id.navigation_advice).performClick();
        Screens.waitUntil(() -> main.findViewById(R.id.cardStack) != null && ((CardStack) main.findViewById(R.id.cardStack)).getChildCount() > 0);
        // A stored watch-list film gives the favorites tab one row to wait for.
        store(main, films.get(300), "1");
        main.findViewById(R.id.navigation_favorite).performClick();
        Screens.waitUntil(() -> main.findViewById(R.id.rViewFavoriteFilm) != null && Screens.count(main.findViewById(R.id.rViewFavoriteFilm)) == 1);
        main.findViewById(R.id.navigation_home).performClick();
        Screens.waitUntil(() -> main.findViewById(R.id.rViewPopularFilm) != null && Screens.count(main.findViewById(R.id.rViewPopularFilm)) > 0);

        main.findViewById(R.id.navigation_category).performClick();
        // Only after every tab has been opened and left must the count fall back. waitUntil fails
        // after 30 s if threads linger.
        Screens.waitUntil(() -> Screens.volleyThreads() <= threads);
    }

    @Test
    public void favoritesListStoredFilmsPerTabAndFollowTheDatabase() throws Exception {
        MainActivity main = tab(R.id.navigation_favorite);
        RecyclerView list = main.findViewById(R.id.rViewFavoriteFilm);
        TextView info = main.findViewById(R.id.txtInfo);
        assertEquals(View.VISIBLE, info.getVisibility());
        // An empty watch list shows the info text instead of rows.
        assertEquals("İzleyeceğim Filmler Yok", info.getText().toString());

        // Stored while the watch-list tab shows: the tab picks it up by itself.
        Catalogue.Film toWatch = films.get(300), watched = films.get(301);
        int before = TmdbServer.requests().size();
        store(main, toWatch, "1");
        store(main, watched, "2");
        // Nothing is clicked after the inserts, so the row must come from the tab noticing the
        // database change by itself.
        Screens.waitUntil(() -> Screens.count(list) == 1);
        View row = Screens.row(list, 0);
        // The vote shows as vote10/10.0 and the genres are joined with ", ". For example, vote10
        // 73 is shown as "7.3".
        assertEquals(Arrays.asList(toWatch.title, toWatch.vote10 / 10.0 + "", genres(toWatch)),
                Arrays.asList(Screens.texts(row, R.id.txtFilmName).get(0), Screens.texts(row, R.id.txtFilmVote).get(0),
                        Screens.texts(row, R.id.txtFilmGenre).get(0)));
        assertEquals(View.INVISIBLE, info.getVisibility());
        // The poster shown is the stored one: none is fetched.
        ImageView poster = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.imgPoster);
        Screens.waitUntil(() -> poster.getDrawable() != null);
        // Only requests made since the inserts are checked. No image path (/t/p/) among them shows
        // the stored PNG was used.
        assertTrue(TmdbServer.requests().subList(before, TmdbServer.requests().size()).stream().noneMatch(r -> r.startsWith("/t/p/")));

        // Reloads while details are on their way show each film once.
        try (AutoCloseable slow = Screens.between((uri, body) -> {
            // Every request, API or image, is held 500 ms so both reloads overlap while answers
            // are pending.
            Thread.sleep(500);
            return body;
        })) {
            main.findViewById(R.id.lLayoutWatchList).performClick();
            main.findViewById(R.id.lLayoutWatchList).performClick();
            Screens.settle(1500);
        }
        // Two overlapping reloads must not duplicate the film.
        assertEquals(1, Screens.count(list));

        main.findViewById(R.id.lLayoutIWatched).performClick();
        Screens.waitUntil(() -> Screens.count(list) == 1 && Screens.texts(Screens.row(list, 0), R.id.txtFilmName).get(0).equals(watched.title));
        // Screens.row binds a detached copy, so the test also waits for a laid-out row before
        // clicking a real view.
        Screens.waitUntil(() -> list.getLayoutManager().findViewByPosition(0) != null);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.cardVFilm).performClick();
        assertFilmOpens(main, watched.title);

        // A new view of the tab polls alone.
        Fragment favorite = LaunchTest.currentFragment(main);
        long polling = pollingThreads();
        // Detaching and attaching the fragment destroys and recreates its view without replacing
        // the fragment itself.
        favorite.getParentFragmentManager().beginTransaction().detach(favorite).commitNow();
        favorite.getParentFragmentManager().beginTransaction().attach(favorite).commitNow();
        // The polling thread count must return to its earlier value, meaning the new view did not
        // add a second poller.
        Screens.waitUntil(() -> pollingThreads() == polling);

        // Leaving the tab ends the polling thread without a crash.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Catches exceptions thrown on any thread while the tab is left. The previous handler is
        // restored in finally, even when an assertion fails.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            main.findViewById(R.id.navigation_home).performClick();
            Screens.settle(2000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Binds every item through the adapter, so rows scrolled off screen are included.
        for (int i = 0; i < Screens.count(list); i++) names.add(Screens.texts(Screens.row(list, i), R.id.txtFilmName).get(0));
        return names;
    }

    private static long pollingThreads() {
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith(FavoriteFragment.class.getName()))).count();
    }

    private static MainActivity tab(int id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(id).performClick();
        // Idling runs the tab's fragment transaction before the caller reads views from it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void assertFilmOpens(MainActivity main, String title) {
        // follow fails unless FilmActivity was the activity main started last.
        TextView name = Screens.follow(main, FilmActivity.class).findViewById(R.id.txtFilmName);
        Screens.waitUntil(() -> name.getText().length() > 0);
        assertEquals(title, name.getText().toString());
    }

    private static String topName(CardStack stack) {
        // CardStack adds the top card last, so it is the last child.
        return Screens.texts(stack.getChildAt(stack.getChildCount() - 1), R.id.txtFilmName).get(0);
    }

    /** A drag from the top card's centre to more than a third of the stack's width to the right. */
    private static void swipe(CardStack stack) {
        touch(stack, MotionEvent.ACTION_DOWN, 0);
        // Moves step through 10% to 40% of the width, and the release at 50% exceeds CardStack's
        // third-of-width threshold. For example, with width 1080 the release is at 540 > 360, so
        // the card is discarded to the right.
        for (int i = 1; i <= 4; i++) touch(stack, MotionEvent.ACTION_MOVE, stack.getWidth() * i / 10f);
        touch(stack, MotionEvent.ACTION_UP, stack.getWidth() / 2f);
    }

    private static void touch(CardStack stack, int action, float dx) {
        View top = stack.getChildAt(stack.getChildCount() - 1);
        long now = SystemClock.uptimeMillis();
        // Positions are the top card's centre shifted by dx, in the stack's coordinates. The stack
        // intercepts the down itself, so no child can swallow the touch.
        MotionEvent event = MotionEvent.obtain(now, now, action, (top.getLeft() + top.getRight()) / 2f + dx,
                (top.getTop() + top.getBottom()) / 2f, 0);
        stack.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int popularRequests() {
        // Copies the request list first so the count runs over a snapshot.
        return (int) new ArrayList<>(TmdbServer.requests()).stream().filter(r -> r.startsWith("/3/movie/popular")).count();
    }

    private Catalogue.Film film(String title) {
        // Returns the first film with that exact title, and fails the test if no film has it.
        return films.stream().filter(f -> f.title.equals(title)).findFirst().orElseThrow(AssertionError::new);
    }

    private static boolean knownGenre(Catalogue.Film f) {
        // True when at least one of the film's genre ids is in Catalogue.GENRE_IDS.
        return Arrays.stream(f.genreIds).anyMatch(g -> IntStream.of(Catalogue.GENRE_IDS).anyMatch(k -> k == g));
    }

    private static String genres(Catalogue.Film f) {
        return Arrays.stream(f.genreIds).mapToObj(Catalogue::genreName).collect(Collectors.joining(", "));
    }

    private static void store(MainActivity main, Catalogue.Film f, String watch) {
        // The row is stored as the app stores it: the id, the PNG poster, the title, the vote in
        // tenths as text, the joined genres and the watch flag.
        new Database(main).insert(String.valueOf(f.id), PNG, f.title,
                String.valueOf(f.vote10 / 10.0), genres(f), watch);
    }
}
