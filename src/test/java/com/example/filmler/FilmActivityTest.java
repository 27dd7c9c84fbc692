/*
 * These Robolectric tests open FilmActivity and check what it shows and stores against
 * tmdb.Catalogue built for today's date, with TMDB requests routed by Screens.routeTmdbHere. A
 * film is reached in one of three ways: by tapping the first popular poster on MainActivity, by
 * building FilmActivity with a "data" extra, or through a movie link resolved to LinkReceiver.
 * Because the film's data arrives by network callbacks, each test first polls with
 * Screens.waitUntil until the text, rows or images it needs are present. The static helpers read
 * the film id back from the started intent and derive the expected genres and crew from the
 * catalogue.
 */
package com.example.filmler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.filmler.activity.FilmActivity;
import com.example.filmler.activity.LinkReceiver;
import com.example.filmler.activity.MainActivity;
import com.example.filmler.adapter.FilmCastAndCrewAdapter;
import com.example.filmler.database.Database;
import com.example.filmler.model.CastAndCrewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import tmdb.Catalogue;

@RunWith(RobolectricTestRunner.class)
public class FilmActivityTest {

    /**
     * A new home activity is built before each test; openFirstPopular taps its popular row, and
     * the Database instances use it as their context.
     */
    private MainActivity main;

    @Before
    public void start() {
        // Routing is set up before MainActivity is built, so the home screen's first requests are
        // routed as well.
        Screens.routeTmdbHere();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void posterOpensTheFilmWithItsDetailsCrewAndTrailer() {
        FilmActivity film = openFirstPopular();
        Catalogue.Film f = film(film);
        // Each condition covers text that is filled asynchronously; asserting before all three are
        // present would race the load callbacks.
        Screens.waitUntil(() -> !Screens.text(film, R.id.txtFilmName).isEmpty() && Screens.count(film.findViewById(R.id.rViewCast)) > 0
                && !Screens.text(film, R.id.txtTrailer).isEmpty());

        assertEquals(f.title, Screens.text(film, R.id.txtFilmName));
        // A runtime of 120 gives "120 dk • " followed by the day, the Turkish month name and the
        // four-digit year.
        assertEquals(f.runtime + " dk \u2022 " + f.releaseDate.format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.forLanguageTag("tr"))),
                Screens.text(film, R.id.txtFilmTimeAndDate));
        // vote10 holds tenths, so 73 gives 73/10 = 7 and 73%10 = 3, that is "7.3"; a whole vote of
        // 70 still shows "7.0".
        assertEquals(f.vote10 / 10 + "." + f.vote10 % 10, Screens.text(film, R.id.txtFilmVote));
        // Genre labels are compared in the order of the film's genreIds, as mapped by genres().
        assertEquals(genres(f), Screens.texts(film.findViewById(R.id.lLayoutFilmGenres), View.NO_ID));
        assertEquals("Genel Bakış", Screens.text(film, R.id.loaderTxtTitleOverview));
        assertEquals(f.overview, Screens.text(film, R.id.loaderTxtOverview));
        assertEquals("Oyuncu", Screens.text(film, R.id.txtCast));
        assertEquals(f.cast.size(), Screens.count(film.findViewById(R.id.rViewCast)));
        assertEquals("Yazar", Screens.text(film, R.id.txtWriting));
        // Writers are the crew whose role is exactly "Screenplay", kept in catalogue order; the
        // directors below use "Director" the same way.
        assertEquals(crew(f, "Screenplay"), Screens.texts(film.findViewById(R.id.rViewWriting), R.id.txtPlayerName));
        assertEquals("Yönetmen", Screens.text(film, R.id.txtDirector));
        assertEquals(crew(f, "Director"), Screens.texts(film.findViewById(R.id.rViewDirector), R.id.txtPlayerName));
        assertEquals("Fragman", Screens.text(film, R.id.txtTrailer));
    }

    @Test
    public void aFilmWithNoReleaseDateShowsItsRuntimeAloneAndClosingEndsItsNetworkThreads() throws Exception {
        // Baseline Volley thread count; once the activity is destroyed, the count must fall back
        // to this value.
        long before = Screens.volleyThreads();
        Catalogue.Film f = new Catalogue(LocalDate.now()).films().get(0);
        // Each response body has its first release_date emptied while the try block is open;
        // closing the block ends the rewrite.
        try (AutoCloseable noDates = Screens.between((uri, body) -> body.replaceFirst("\"release_date\":\"[^\"]*\"", "\"release_date\":\"\""))) {
            // Element 0 of the "data" array is the film id as text, which the film() helper also
            // parses.
            ActivityController<FilmActivity> controller = Robolectric.buildActivity(FilmActivity.class,
                    new Intent().putExtra("data", new String[]{f.id + "", "0"})).setup();
            FilmActivity film = controller.get();
            // The layout becoming visible is taken as the end of loading; only then is the
            // date-less line checked.
            Screens.waitUntil(() -> film.findViewById(R.id.layoutPassing).getVisibility() == View.VISIBLE);
            assertEquals(f.runtime + " dk", Screens.text(film, R.id.txtFilmTimeAndDate));
            // The activity is destroyed inside the try, so responses are still rewritten while it
            // shuts down.
            controller.pause().stop().destroy();
        }
        // This is polled outside the try because threads may stop only after destroy has returned.
        Screens.waitUntil(() -> Screens.volleyThreads() <= before);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aPhotoStillLoadingDoesNotReplaceThePlaceholderOfTheNextPersonBound() {
        // The raw cast allows calling createViewHolder and bindViewHolder directly; the nanoTime
        // suffix makes the photo URL unique, so no cached image can answer it, and the second
        // person has no photo URL.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) new FilmCastAndCrewAdapter(Arrays.asList(
                new CastAndCrewModel("https://image.tmdb.org/t/p/w500/f" + System.nanoTime() + ".png", "Photo"), new CastAndCrewModel("", "None")), main);
        // A single holder bound to position 0 and then to 1 acts like a row recycled while its
        // first photo is still loading.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(main), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        ImageView photo = holder.itemView.findViewById(R.id.imgPlayerImage);
        Drawable placeholder = photo.getDrawable();
        // This leaves time for the first photo's request to end; the holder must still hold the
        // very same placeholder object afterwards.
        Screens.settle(1500);
        assertSame(placeholder, photo.getDrawable());
    }

    @Test
    public void checkedBoxStoresTheFilmAndReopeningShowsIt() {
        FilmActivity film = openFirstPopular();
        Catalogue.Film f = film(film);
        // The stored row includes the poster bytes, so the click waits until the poster has been
        // captured; listImage checks below that they are non-empty.
        awaitPicture(film);
        box(film, R.id.checkBoxWatchList).performClick();
        Database db = new Database(main);
        // Expected row, for example: "12 _ Name _ 7.3 _ Aksiyon, Dram _ 1"; the final field is the
        // list number, where 1 is the watch list.
        assertEquals(Collections.singletonList(f.id + " _ " + f.title + " _ " + f.vote10 / 10 + "." + f.vote10 % 10 + " _ " + String.join(", ", genres(f)) + " _ 1"),
                db.list("1"));
        assertTrue(db.listImage("1").get(0).length > 0);

        // Checking "watched" moves the row from list "1" to list "2" instead of adding a second
        // row.
        box(film, R.id.checkBoxIWatched).performClick();
        assertEquals(Collections.emptyList(), db.list("1"));
        assertEquals(1, db.list("2").size());

        // Going back and reopening the same poster shows that the box states are restored from the
        // database.
        film.onBackPressed();
        FilmActivity again = openFirstPopular();
        assertTrue(box(again, R.id.checkBoxIWatched).isChecked());
        assertFalse(box(again, R.id.checkBoxWatchList).isChecked());
    }

    @Test
    public void theTwoBoxesKeepAtMostOneRowThatMovesAndUncheckingRemovesIt() {
        FilmActivity film = openFirstPopular();
        String id = film(film).id + "";
        awaitPicture(film);
        CheckBox watch = box(film, R.id.checkBoxWatchList), watched = box(film, R.id.checkBoxIWatched);
        Database db = new Database(main);

        // Trace: watch → "id _ 1"; watched → "id _ 2" and watch unchecks; watch → "id _ 1" and
        // watched unchecks; watch again → no row; watched → "id _ 2"; watched again → no row.
        watch.performClick();
        assertEquals(List.of(id + " _ 1"), db.listId());
        watched.performClick();
        assertEquals(List.of(id + " _ 2"), db.listId());
        assertFalse(watch.isChecked());
        watch.performClick();
        assertEquals(List.of(id + " _ 1"), db.listId());
        assertFalse(watched.isChecked());
        watch.performClick();
        assertEquals(List.of(), db.listId());
        watched.performClick();
        assertEquals(List.of(id + " _ 2"), db.listId());
        watched.performClick();
        assertEquals(List.of(), db.listId());
    }

    @Test
    public void shareSendsTheFilmLinkThroughAChooser() {
        FilmActivity film = openFirstPopular();
        // The share row starts a chooser that wraps an ACTION_SEND intent.
        film.findViewById(R.id.lLayoutShared).performClick();

        Intent chooser = shadowOf(film).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text has no scheme, unlike the https link used in filmLinkOpens.
        assertEquals("www.themoviedb.org/movie/" + film(film).id, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void filmLinkOpensTheFilmAndBackOpensMain() {
        // A film with no overview and a teaser but no trailer: the fallback text and the trailer header show.
        Catalogue.Film f = new Catalogue(LocalDate.now()).films().stream().filter(c -> c.overview.isEmpty()
                && c.videos.stream().anyMatch(v -> v.type.equals("Teaser")) && c.videos.stream().noneMatch(v -> v.type.equals("Trailer")))
                .findFirst().get();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.themoviedb.org/movie/" + f.id));
        // Exactly one activity in the manifest must resolve the https movie link, and that
        // activity must be LinkReceiver.
        List<ResolveInfo> found = main.getPackageManager().queryIntentActivities(view, 0);
        assertEquals(1, found.size());
        assertEquals(LinkReceiver.class.getName(), found.get(0).activityInfo.name);

        // Setting the class makes the intent explicit before Robolectric builds the receiver from
        // it.
        view.setClassName(main, found.get(0).activityInfo.name);
        LinkReceiver receiver = Robolectric.buildActivity(LinkReceiver.class, view).setup().get();
        FilmActivity film = Screens.follow(receiver, FilmActivity.class);
        Screens.waitUntil(() -> !Screens.text(film, R.id.txtFilmName).isEmpty() && !Screens.text(film, R.id.txtTrailer).isEmpty());
        assertEquals(f.title, Screens.text(film, R.id.txtFilmName));
        // An empty overview shows this fallback text instead of a blank field.
        assertEquals("Seçilen dilde açıklama bulunamadı", Screens.text(film, R.id.loaderTxtOverview));
        assertEquals("Fragman", Screens.text(film, R.id.txtTrailer));

        film.onBackPressed();
        // Back from a film opened by a link must start MainActivity, because no home screen is
        // under it.
        Screens.follow(film, MainActivity.class);
    }

    /**
     * Waits until the first popular item is bound, taps its poster and builds the FilmActivity
     * that home started.
     */
    private FilmActivity openFirstPopular() {
        RecyclerView row = main.findViewById(R.id.rViewPopularFilm);
        Screens.waitUntil(() -> row.findViewHolderForAdapterPosition(0) != null);
        row.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgPoster).performClick();
        return Screens.follow(main, FilmActivity.class);
    }

    /** Waits until the backdrop shows and its bitmap copy (the stored poster) has arrived. */
    private static void awaitPicture(FilmActivity film) {
        Screens.waitUntil(() -> ((ImageView) film.findViewById(R.id.loaderImgBackDrop)).getDrawable() != null
                && ReflectionHelpers.getField(film, "poster") != null);
    }

    /**
     * Parses element 0 of the started intent's "data" array and looks that id up in a fresh
     * catalogue.
     */
    private static Catalogue.Film film(FilmActivity film) {
        return new Catalogue(LocalDate.now()).film(Integer.parseInt(film.getIntent().getStringArrayExtra("data")[0]));
    }

    private static List<String> genres(Catalogue.Film f) {
        // Maps each genre id to its label with Catalogue.genreName, keeping the genreIds order.
        return Arrays.stream(f.genreIds).mapToObj(Catalogue::genreName).collect(Collectors.toList());
    }

    private static List<String> crew(Catalogue.Film f, String job) {
        return f.crew.stream().filter(p -> p.role.equals(job)).map(p -> p.name).collect(Collectors.toList());
    }

    private static CheckBox box(FilmActivity film, int id) {
        return film.findViewById(id);
    }
}
