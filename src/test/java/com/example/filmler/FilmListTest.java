package com.example.filmler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.filmler.activity.FilmListActivity;
import com.example.filmler.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import tmdb.Catalogue;
import tmdb.TmdbServer;

/** FilmListActivity as Home's "More" links, best-of cards and category row, and the Category tab open it. */
@RunWith(RobolectricTestRunner.class)
public class FilmListTest {

    private static final Catalogue CATALOGUE = new Catalogue(LocalDate.now());
    private MainActivity main;

    @Before
    public void startHome() {
        Screens.routeTmdbHere();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home's own requests are all answered before a list is opened, so pages() sees only the list's.
        List<RecyclerView> rows = new ArrayList<>();
        for (int id : new int[]{R.id.rViewPopularFilm, R.id.rViewNowPlaying, R.id.rViewFeatured, R.id.rViewBestOf, R.id.rViewCategory})
            rows.add(main.findViewById(id));
        Screens.waitUntil(() -> rows.stream().allMatch(row -> row.getChildCount() > 0));
    }

    @Test
    public void moreLinksShowPopularAndNowPlayingInTwoEvenColumnsAndScrollingLoadsTheNextPage() {
        // Page 2 of popular has 15 films that pass and page 3 has 17: the odd film is dropped both times.
        check(R.id.txtMorePopular, "Popüler", "movie/popular", "2", "3");
        check(R.id.txtMoreNowPlaying, "Vizyondakiler", "movie/now_playing", "1", "2");
    }

    private void check(int link, String title, String endpoint, String firstPage, String nextPage) {
        int from = TmdbServer.requests().size();
        RecyclerView list = open(main.findViewById(link), title);
        Screens.waitUntil(() -> settled(list));
        int rows = Screens.count(list);
        List<String> films = films(list);
        assertEquals(Arrays.asList(firstPage), pages(from, endpoint));

        assertTrue("loading row", scrollToEnd(list));
        assertEquals(Arrays.asList(firstPage, nextPage), pages(from, endpoint));
        assertTrue(Screens.count(list) > rows);
        assertEquals(films, films(list).subList(0, 2 * rows));
    }

    @Test
    public void genreListFromHomesCategoryRowAndTheCategoryTabShowsOnlyThatGenreAndPages() {
        int from = TmdbServer.requests().size();
        RecyclerView list = open(((RecyclerView) main.findViewById(R.id.rViewCategory)).getChildAt(1), "Macera");
        // One page gives at most 10 rows, so more means both pages asked for up front are in.
        Screens.waitUntil(() -> Screens.count(list) > 10 && settled(list));
        List<String> pages = pages(from, "with_genres=12&");
        pages.sort(null);
        assertEquals(Arrays.asList("1", "2"), pages);
        assertOfGenre(12, films(list));

        assertTrue("loading row", scrollToEnd(list));
        assertEquals("3", pages(from, "with_genres=12&").get(2));
        assertOfGenre(12, films(list));

        main.findViewById(R.id.navigation_category).performClick();
        Screens.waitUntil(() -> main.findViewById(R.id.txtWar) != null);
        RecyclerView war = open(main.findViewById(R.id.txtWar), "Savaş");
        Screens.waitUntil(() -> Screens.count(war) > 10 && settled(war));
        assertOfGenre(10752, films(war));
    }

    @Test
    public void bestOfCardShowsAtMostTenRowsOfItsGenre() {
        int from = TmdbServer.requests().size();
        RecyclerView list = open(((RecyclerView) main.findViewById(R.id.rViewBestOf)).getChildAt(0), "En İyi 20 Aksiyon Filmi");
        Screens.waitUntil(() -> settled(list));
        // Page 1 gives 8 rows (17 films pass); page 2 would give 8 more, but the list stops at 10.
        assertEquals(8, Screens.count(list));
        assertTrue("loading row", scrollToEnd(list));
        assertEquals(10, Screens.count(list));
        assertTrue(!scrollToEnd(list));
        assertEquals(10, Screens.count(list));
        assertEquals(Arrays.asList("1", "2"), pages(from, "with_genres=28&"));
        assertOfGenre(28, films(list));
    }

    @Test
    public void aFailedNextPageIsAskedForAgainAndClosingTheListEndsItsNetworkThreads() throws Exception {
        long threads = Screens.volleyThreads();
        int from = TmdbServer.requests().size();
        main.findViewById(R.id.txtMorePopular).performClick();
        ActivityController<FilmListActivity> controller = Robolectric.buildActivity(FilmListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView list = controller.get().findViewById(R.id.rViewFilmList);
        Screens.waitUntil(() -> settled(list));
        int rows = Screens.count(list);
        try (AutoCloseable down = Screens.between((uri, body) -> null)) {
            assertTrue("loading row", scrollToEnd(list));
        }
        assertEquals(rows, Screens.count(list));
        int back = TmdbServer.requests().size();
        list.scrollBy(0, -100);
        scrollToEnd(list);
        assertTrue(Screens.count(list) > rows);
        assertEquals(Arrays.asList("2", "3"), pages(from, "movie/popular").subList(0, 2));
        assertEquals("3", pages(back, "movie/popular").get(0));

        controller.pause().stop().destroy();
        Screens.waitUntil(() -> Screens.volleyThreads() <= threads);
    }

    /** Taps the view, starts the list the app asked for and checks its title. */
    private RecyclerView open(View tap, String title) {
        tap.performClick();
        FilmListActivity screen = Screens.follow(main, FilmListActivity.class);
        assertEquals(title, ((TextView) screen.findViewById(R.id.txtSettingsTitle)).getText().toString());
        return screen.findViewById(R.id.rViewFilmList);
    }

    /** Filled, and no loading row at the end. */
    private static boolean settled(RecyclerView list) {
        int n = Screens.count(list);
        return n > 0 && list.getAdapter().getItemViewType(n - 1) == 0;
    }

    /** Flings to the end; true if the loading row showed there before the next page came in. */
    private static boolean scrollToEnd(RecyclerView list) {
        list.scrollBy(0, 1 << 20);
        list.scrollBy(0, 1 << 20); // the fling goes on past a row appended at the end
        boolean loading = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.progressBar) != null;
        Screens.waitUntil(() -> settled(list));
        return loading;
    }

    /** The films of every row, left then right, as they show when scrolled to; both columns are full. */
    private static List<String> films(RecyclerView list) {
        List<String> films = new ArrayList<>();
        for (int i = 0; i < Screens.count(list); i++) {
            View row = Screens.row(list, i);
            for (int id : new int[]{R.id.txtFilmName1, R.id.txtFilmName2}) {
                String name = Screens.texts(row, id).get(0);
                assertTrue("row " + i + " is missing a film", !name.isEmpty());
                films.add(name);
            }
        }
        assertEquals("a film shows twice", films.size(), new HashSet<>(films).size());
        return films;
    }

    private static void assertOfGenre(int genre, List<String> films) {
        for (Catalogue.Film f : CATALOGUE.films())
            if (films.remove(f.title)) assertTrue(f.title + " is not of genre " + genre, f.hasGenre(genre));
        assertEquals("films not in the catalogue", new ArrayList<>(), films);
    }

    /** The page numbers asked of the endpoint since the given request, in order. */
    private static List<String> pages(int from, String endpoint) {
        List<String> pages = new ArrayList<>();
        synchronized (TmdbServer.requests()) {
            for (String r : TmdbServer.requests().subList(from, TmdbServer.requests().size()))
                if (r.startsWith("/3/") && r.contains(endpoint)) pages.add(r.replaceAll(".*[?&]page=([^&]*).*", "$1"));
        }
        return pages;
    }
}
