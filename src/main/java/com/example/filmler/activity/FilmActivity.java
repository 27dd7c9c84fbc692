/*
 * Shows one film's details, loaded from the movie database web API, and lets the user file the
 * film under a watch list or a watched list in the local Database. onCreate reads the film id and
 * a back-navigation flag from the intent, sets up the views, theme, labels and checkbox state, and
 * then starts three requests (videos, detail, credits) on one Volley queue. Each response fills
 * its own part of the screen. The detail response also triggers a genre request and a bitmap load
 * of the backdrop, whose PNG bytes become the poster stored with the film.
 */
package com.example.filmler.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elyeproj.loaderviewlibrary.LoaderImageView;
import com.elyeproj.loaderviewlibrary.LoaderTextView;
import com.example.filmler.R;
import com.example.filmler.adapter.FilmCastAndCrewAdapter;
import com.example.filmler.database.Database;
import com.example.filmler.language.Language;
import com.example.filmler.model.CastAndCrewModel;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmActivity extends AppCompatActivity {

    /**
     * Back-navigation flag from the intent's second element: "0" means plain back navigation, and
     * any other value opens MainActivity instead.
     */
    String backPage;

    CheckBox checkBoxIWatched, checkBoxWatchList;

    TextView txtFilmName, txtFilmTimeAndDate, txtFilmVote, txtCast, txtWriting, txtDirector, txtTrailer;
    /**
     * filmName and filmVote are set by getData and stored by the checkbox handlers. filmVote keeps
     * the raw API text, such as "7.856".
     */
    String backdrop, filmName, filmVote, language ;
    /**
     * PNG bytes of the backdrop bitmap. It is set only when the Glide bitmap load in getData
     * finishes, and the checkbox handlers treat null as "detail not ready".
     */
    byte[] poster;

    ConstraintLayout cLayoutBackground;
    LoaderImageView loaderImgBackDrop;
    LinearLayout lLayoutFilmGenres, lLayoutRows, lLayoutShared, lLayoutBottomBar, layoutPassing;
    LoaderTextView loaderTxtTitleOverview, loaderTxtOverview;
    RecyclerView rViewCast, rViewWriting, rViewDirector;
    FilmCastAndCrewAdapter filmCastAdapter, filmWritingAdapter, filmDirectorAdapter;

    Language lang;
    RequestQueue requestQueue;
    YouTubePlayerView youTubePlayerView;

    /**
     * These lists are handed to the three adapters in initAdapter, and the credits response
     * appends to them. They are never cleared, so each activity instance fills them once.
     */
    List<CastAndCrewModel> castList = new ArrayList<>(), writingList = new ArrayList<>(), directorList = new ArrayList<>();

    /**
     * Static, so it is shared by every FilmActivity instance. getFilmVideo resets it before each
     * request, and the player listener reads it when the player is ready.
     */
    static String key = "";

    /**
     * Comma-joined genre names, such as "Drama, Crime", built by createGenreBox from the detail
     * response and saved with the film on insert.
     */
    String filmGenre = "";

    /**
     * Built the same way as filmGenre, but from the separate request in getFilmGenre.
     */
    String secondaryFilmGenre = "";

    /**
     * Status codes stored in the database row for a film. isFavorite maps WATCH_LIST to 1 and any
     * other stored status to 2.
     */
    final String WATCH_LIST = "1",
            I_WATCHED = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film);

        // The "data" extra must hold at least two strings: the film id first, then the back-page
        // flag. A shorter or missing array throws here.
        String[] list = getIntent().getStringArrayExtra("data");
        String filmId = list[0];
        backPage = list[1];

        Database database = new Database(this);
        // A film link can open this screen before the app's first start, so the settings tables
        // are created here as MainActivity does, before init reads the language.
        if (database.listTheme().size() == 0) {
            database.createThemeTable();
            database.createLanguageTable();
        }

        // init must run before lightMode and the label setup below, because it binds every view
        // and creates lang and the request queue.
        init();

        List<String> themeList = database.listTheme();
        // Theme rows are split on " _ " and only the second field is read. "0" switches this
        // screen to the light colours, and every later colour change checks the same flag.
        String[] item = themeList.get(0).split(" _ ");

        if (item[1].equals("0")) {
            lightMode();
        }

        // The language code is read before any request is built, because every API URL ends with
        // it.
        language = database.listLanguage();

        // Label texts come from fixed positions in the language list: 18 and 19 for the two boxes,
        // and 20 to 25 and 33 later on.
        checkBoxWatchList.setText(lang.getListLanguage().get(18));
        checkBoxIWatched.setText(lang.getListLanguage().get(19));

        // 0 means the film has no row, 1 means it is on the watch list, and 2 means it is marked
        // watched. At most one box starts checked.
        int fav = isFavorite(filmId);
        if (fav == 1) {
            checkBoxWatchList.setChecked(true);
            if (item[1].equals("0")) {
                checkBoxWatchList.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        }

        if (fav == 2) {
            checkBoxIWatched.setChecked(true);
            if (item[1].equals("0")) {
                checkBoxIWatched.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        }

        // A CheckBox flips its own checked state before onClick runs, so isChecked() already shows
        // the new state here. If the other box was checked, the existing row is moved to
        // WATCH_LIST with update rather than inserted again. Otherwise the row is inserted or
        // deleted to match the new state.
        checkBoxWatchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Database database = new Database(FilmActivity.this);
                if (checkBoxIWatched.isChecked()) {
                    checkBoxIWatched.setChecked(false);
                    database.update(filmId, WATCH_LIST);
                    if (item[1].equals("0")) {
                        checkBoxIWatched.setTextColor(getResources().getColor(R.color.colorBlack));
                        checkBoxWatchList.setTextColor(getResources().getColor(R.color.colorWhite));
                    }
                } else if (checkBoxWatchList.isChecked() && poster == null) {
                    // poster stays null until the backdrop bitmap has loaded, after the detail
                    // response filled filmName, filmVote and filmGenre. Nothing can be stored
                    // before that, so an early tap leaves the box unchecked.
                    checkBoxWatchList.setChecked(false);
                } else if (checkBoxWatchList.isChecked()) {
                    database.insert(filmId, poster, filmName, filmVote, filmGenre, WATCH_LIST);
                    if (item[1].equals("0")) { checkBoxWatchList.setTextColor(getResources().getColor(R.color.colorWhite)); }
                } else {
                    database.delete(filmId);
                    if (item[1].equals("0")) { checkBoxWatchList.setTextColor(getResources().getColor(R.color.colorBlack)); }
                }
            }
        });

        // Mirror of the watch-list handler with the roles swapped. Checking this box while the
        // watch list is checked moves the same row to I_WATCHED, so a film never has two rows from
        // these handlers.
        checkBoxIWatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Database database = new Database(FilmActivity.this);
                if (checkBoxWatchList.isChecked()) {
                    checkBoxWatchList.setChecked(false);
                    database.update(filmId, I_WATCHED);
                    if (item[1].equals("0")) {
                        checkBoxIWatched.setTextColor(getResources().getColor(R.color.colorWhite));
                        checkBoxWatchList.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                } else if (checkBoxIWatched.isChecked() && poster == null) {
                    checkBoxIWatched.setChecked(false);
                } else if (checkBoxIWatched.isChecked()) {
                    database.insert(filmId, poster, filmName, filmVote, filmGenre, I_WATCHED);
                    if (item[1].equals("0")) { checkBoxIWatched.setTextColor(getResources().getColor(R.color.colorWhite)); }
                } else {
                    database.delete(filmId);
                    if (item[1].equals("0")) { checkBoxIWatched.setTextColor(getResources().getColor(R.color.colorBlack)); }
                }
            }
        });

        lLayoutShared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares only a text link built from the film id. Passing null as the chooser
                // title uses the system default title.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT,"www.themoviedb.org/movie/" + filmId);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent,null));
            }
        });
        // The adapters must exist before the requests start, because the credits response calls
        // notifyDataSetChanged on them.
        initAdapter();
        // The requests share one queue, stopped in onDestroy. Their responses can arrive in any order.
        getFilmVideo(filmId);
        getFilmDetail(filmId);
        getFilmCastAndCrew(filmId);
    }

    /**
     * Runs only when the theme flag is "0". It overrides the layout's default colours with gray,
     * white and black, and the checkbox handlers keep the box text colours matching afterwards.
     */
    private void lightMode() {
        cLayoutBackground.setBackgroundColor(getResources().getColor(R.color.colorGray));
        lLayoutBottomBar.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        loaderTxtTitleOverview.setTextColor(getResources().getColor(R.color.colorBlack));
        loaderTxtOverview.setTextColor(getResources().getColor(R.color.colorBlack));
        txtCast.setTextColor(getResources().getColor(R.color.colorBlack));
        txtWriting.setTextColor(getResources().getColor(R.color.colorBlack));
        txtDirector.setTextColor(getResources().getColor(R.color.colorBlack));
        txtTrailer.setTextColor(getResources().getColor(R.color.colorBlack));
        checkBoxWatchList.setTextColor(getResources().getColor(R.color.colorBlack));
        checkBoxIWatched.setTextColor(getResources().getColor(R.color.colorBlack));
    }

    /**
     * Binds the views by id and creates lang and the request queue. onCreate needs both before it
     * reads labels or starts requests.
     */
    private void init() {
        txtFilmName = findViewById(R.id.txtFilmName);
        txtFilmTimeAndDate = findViewById(R.id.txtFilmTimeAndDate);
        txtFilmVote = findViewById(R.id.txtFilmVote);
        txtCast = findViewById(R.id.txtCast);
        txtWriting = findViewById(R.id.txtWriting);
        txtDirector = findViewById(R.id.txtDirector);
        txtTrailer = findViewById(R.id.txtTrailer);
        loaderImgBackDrop = findViewById(R.id.loaderImgBackDrop);
        lLayoutFilmGenres = findViewById(R.id.lLayoutFilmGenres);
        lLayoutRows = findViewById(R.id.lLayoutRows);
        loaderTxtTitleOverview = findViewById(R.id.loaderTxtTitleOverview);
        loaderTxtOverview = findViewById(R.id.loaderTxtOverview);
        layoutPassing = findViewById(R.id.layoutPassing);
        lLayoutBottomBar = findViewById(R.id.lLayoutBottomBar);
        lLayoutShared = findViewById(R.id.lLayoutShared );
        rViewCast = findViewById(R.id.rViewCast);
        rViewWriting = findViewById(R.id.rViewWriting);
        rViewDirector = findViewById(R.id.rViewDirector);
        cLayoutBackground = findViewById(R.id.cLayoutBackground);
        checkBoxWatchList = findViewById(R.id.checkBoxWatchList);
        checkBoxIWatched = findViewById(R.id.checkBoxIWatched);
        youTubePlayerView = findViewById(R.id.youTubePlayerView);

        lang = new Language(this);
        requestQueue = Volley.newRequestQueue(this);
    }

    /**
     * Each RecyclerView gets its own horizontal LinearLayoutManager. A layout manager can be
     * attached to only one RecyclerView at a time, so one manager cannot be shared among the
     * three.
     */
    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        filmCastAdapter = new FilmCastAndCrewAdapter(castList, FilmActivity.this);
        rViewCast.setLayoutManager(manager);
        rViewCast.setItemAnimator(new DefaultItemAnimator());
        rViewCast.setAdapter(filmCastAdapter);

        LinearLayoutManager manager2 = new LinearLayoutManager(getApplicationContext());
        manager2.setOrientation(RecyclerView.HORIZONTAL);
        filmWritingAdapter = new FilmCastAndCrewAdapter(writingList, FilmActivity.this);
        rViewWriting.setLayoutManager(manager2);
        rViewWriting.setItemAnimator(new DefaultItemAnimator());
        rViewWriting.setAdapter(filmWritingAdapter);

        LinearLayoutManager manager3 = new LinearLayoutManager(getApplicationContext());
        manager3.setOrientation(RecyclerView.HORIZONTAL);
        filmDirectorAdapter = new FilmCastAndCrewAdapter(directorList, FilmActivity.this);
        rViewDirector.setLayoutManager(manager3);
        rViewDirector.setItemAnimator(new DefaultItemAnimator());
        rViewDirector.setAdapter(filmDirectorAdapter);
    }

    /**
     * Database rows come back as "id _ status" strings, and the first row whose id matches decides
     * the result. For example, "550 _ 1" gives 1, "550 _ 2" gives 2, and no matching row gives 0.
     */
    private int isFavorite(String filmId) {
        Database database = new Database(this);
        List<String> idList = database.listId();
        int result = 0;
        String[] list;
        for (int i = 0; i < idList.size(); i++) {
            list = idList.get(i).split(" _ ");
            if (list[0].equals(filmId)) {
                result = list[1].equals(WATCH_LIST) ? 1 : 2;
                break;
            }
        }
        return result;
    }

    /**
     * PNG is lossless, so Android ignores the quality argument of 0, and the full bitmap is
     * encoded.
     */
    private byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    /**
     * Fetches the film detail. The response is skipped once the activity is finishing, so getData
     * never touches views of a closing screen. Errors are only logged, which leaves the loader
     * views in place.
     */
    private void getFilmDetail(final String filmId) {
        String url = "https://api.themoviedb.org/3/movie/" + filmId + "?api_key=YOUR_TMDB_API_KEY&language=" + language;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isFinishing()) {
                    getData(response, filmId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * getString throws JSONException for a missing key. Any such key stops the method at that
     * point, and the UI steps after it are left undone.
     */
    private void getData(JSONObject response, String filmId) {
        try {
            filmName = response.getString("title");

            String overView = response.getString("overview");
            String time = response.getString("runtime");
            String date = response.getString("release_date");
            filmVote = response.getString("vote_average");

            String backdropPath = response.getString("backdrop_path");
            // The backdrop path is appended to a fixed image base URL. The same URL feeds both the
            // visible image and the poster bytes.
            backdrop = "https://image.tmdb.org/t/p/w1066_and_h600_bestv2" + backdropPath;

            JSONArray array = response.getJSONArray("genres");
            // Each genre becomes a chip in lLayoutFilmGenres and is appended to filmGenre, in the
            // order the API lists them.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String genre = object.getString("name");
                createGenreBox(genre);
            }
            // Sends a second request for the same detail URL, which only fills secondaryFilmGenre.
            getFilmGenre(filmId);
            // Changes the layout params in place, so the zero height of lLayoutRows takes effect
            // on the next layout pass.
            lLayoutRows.getLayoutParams().height = 0;

            txtFilmName.setText(filmName);
            // Cuts the vote to one decimal rather than rounding it. For example, "7.856" times 10
            // is 78.56, the int cast gives 78, and dividing by 10f gives 7.8. A vote that is not
            // numeric throws NumberFormatException, which the JSONException catch does not handle.
            txtFilmVote.setText(String.valueOf((int)(Float.parseFloat(filmVote) * 10) / 10f));

            // release_date is read as year-month-day. "2019-04-05" prints as 5, lang.getMonths()[3]
            // and 2019. An empty or null date leaves a single element, and only the runtime shows.
            String[] list = date.split("-");
            // Runtime comes first, followed by the localized word at index 20. The month name is
            // taken from lang.getMonths() using the month number minus one, so "04" selects index
            // 3.
            txtFilmTimeAndDate.setText(time + " " + lang.getListLanguage().get(20) + (list.length < 3 ? "" : " \u2022 " + Integer.parseInt(list[2]) + " " + lang.getMonths()[Integer.parseInt(list[1]) - 1] + " " + list[0]));

            Glide.with(this).load(backdrop).into(loaderImgBackDrop);

            loaderTxtTitleOverview.setText(lang.getListLanguage().get(21));
            // An empty overview is replaced by the localized text at index 33.
            loaderTxtOverview.setText(overView.equals("") ? lang.getListLanguage().get(33) : overView);

            layoutPassing.setVisibility(View.VISIBLE);

            // A second Glide load of the same URL, this time as a Bitmap, so the image can be
            // turned into bytes for the database.
            Glide.with(this)
                    .asBitmap()
                    .load(backdrop)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Once this runs, the checkbox handlers can insert the film. A tap
                            // before this point is undone by the poster == null branch.
                            poster = getBytes(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the detail URL again and joins its genre names with ", ". For example, genres Drama
     * and Crime give "Drama, Crime". The string is appended to without being reset first, so it
     * assumes a single call per activity.
     */
    private void getFilmGenre(String filmId) {
        String url = "https://api.themoviedb.org/3/movie/" + filmId + "?api_key=YOUR_TMDB_API_KEY&language=" + language;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isFinishing()) {
                    try {
                        JSONArray array = response.getJSONArray("genres");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String genre = object.getString("name");
                            secondaryFilmGenre = secondaryFilmGenre.equals("") ? genre : secondaryFilmGenre + ", " + genre;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Fetches the credits and fills three lists: cast, writers and directors. A section's heading
     * text and size are set only while an entry is added, so an empty section keeps the layout's
     * default heading.
     */
    private void getFilmCastAndCrew(String filmId) {
        String url = "https://api.themoviedb.org/3/movie/" + filmId + "/credits?api_key=YOUR_TMDB_API_KEY&language=" + language;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("cast");
                    for (int i = 0; i < array.length(); i++) {
                        txtCast.setText(lang.getListLanguage().get(22));
                        txtCast.setTextSize(19);
                        JSONObject object = array.getJSONObject(i);
                        // A JSON null profile_path is read as the text "null", so the URL ends in
                        // "w500null". That case is stored as an empty string for the adapter.
                        String profilePath = "https://image.tmdb.org/t/p/w500" + object.getString("profile_path");
                        String name = object.getString("name");
                        castList.add(new CastAndCrewModel(profilePath.equals("https://image.tmdb.org/t/p/w500null") ? "" : profilePath, name));
                    }
                    filmCastAdapter.notifyDataSetChanged();

                    JSONArray crewArray = response.getJSONArray("crew");
                    // Only crew entries whose job is exactly "Screenplay" count as writers. The
                    // match is case-sensitive, so other writing credits are skipped.
                    for (int i = 0; i < crewArray.length(); i++) {
                        JSONObject object = crewArray.getJSONObject(i);
                        String job = object.getString("job");
                        if (job.equals("Screenplay")) {
                            txtWriting.setText(lang.getListLanguage().get(23));
                            txtWriting.setTextSize(19);
                            String writingProfilePath = "https://image.tmdb.org/t/p/w500" + object.getString("profile_path");
                            String name = object.getString("name");
                            writingList.add(new CastAndCrewModel(writingProfilePath.equals("https://image.tmdb.org/t/p/w500null") ? "" : writingProfilePath, name));
                        }
                    }
                    filmWritingAdapter.notifyDataSetChanged();

                    // The crew array is scanned a second time for the exact job "Director". A
                    // person with both jobs shows up in both lists.
                    for (int i = 0; i < crewArray.length(); i++) {
                        JSONObject object = crewArray.getJSONObject(i);
                        String job = object.getString("job");
                        if (job.equals("Director")) {
                            txtDirector.setText(lang.getListLanguage().get(24));
                            txtDirector.setTextSize(19);
                            String directorProfilePath = "https://image.tmdb.org/t/p/w500" + object.getString("profile_path");
                            String name = object.getString("name");
                            directorList.add(new CastAndCrewModel(directorProfilePath.equals("https://image.tmdb.org/t/p/w500null") ? "" : directorProfilePath, name));
                        }
                    }
                    // Each adapter is notified after its whole list is appended, so every section
                    // redraws once.
                    filmDirectorAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * The key is reset first, so a key left by an earlier FilmActivity is not reused. When several
     * videos match, the last "Trailer" or "Teaser" in the results wins. For example, with a
     * Trailer A followed by a Teaser B, key becomes B.
     */
    private void getFilmVideo(String filmId) {
        key = "";
        String url = "https://api.themoviedb.org/3/movie/" + filmId + "/videos?api_key=YOUR_TMDB_API_KEY&language=" + language;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray results = response.getJSONArray("results");
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject object = results.getJSONObject(i);
                        String type = object.getString("type");
                        if (type.equals("Trailer")) {
                            key = object.getString("key");
                        } else if (type.equals("Teaser")) {
                            key = object.getString("key");
                        }
                    }

                    // The player is sized to full width and wrapped height, and the trailer
                    // heading is set, only when a key was found. Otherwise the player keeps its
                    // layout size.
                    if (!key.equals("")) {
                        txtTrailer.setText(lang.getListLanguage().get(25));
                        txtTrailer.setTextSize(19);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        youTubePlayerView.setLayoutParams(layoutParams);
                    }

                    // Registering the player as a lifecycle observer lets the player library
                    // follow the activity's lifecycle. The listener is added even when no key was
                    // found.
                    getLifecycle().addObserver(youTubePlayerView);
                    youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady(YouTubePlayer youTubePlayer) {
                            // Loads the video at 0 seconds and pauses at once, so the trailer is
                            // ready on screen but does not start playing by itself.
                            youTubePlayer.loadVideo(key, 0);
                            youTubePlayer.pause();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Builds one non-clickable genre chip with semi-transparent white text (alpha 100 of 255) and
     * adds it after the earlier chips. The padding and the 15 right margin are raw pixels, not dp.
     */
    private void createGenreBox(String genre) {
        TextView textView = new TextView(this);
        Drawable drawable = getDrawable(R.drawable.genre_box);
        textView.setBackground(drawable);
        textView.setTextColor(Color.argb(100, 255, 255, 255));
        textView.setPadding(15, 15, 15,15);
        textView.setTextSize(12);
        textView.setClickable(false);
        textView.setLongClickable(false);
        LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,15,0);
        textView.setLayoutParams(layoutParams);
        textView.setText(genre);
        lLayoutFilmGenres.addView(textView);

        // The first genre sets filmGenre, and each later one adds ", " and the name, giving
        // "Drama, Crime" for two genres.
        filmGenre = filmGenre.equals("") ? genre : filmGenre + ", " + genre;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still waiting are not sent after
        // the screen is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * With flag "0", the screen goes back normally. With any other flag, it opens MainActivity
     * instead. In both cases the slide-right animation is applied and this activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (backPage.equals("0")) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }
}
