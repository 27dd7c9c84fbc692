/*
 * Shows a scrolling list of films fetched page by page from The Movie Database API. The first
 * number of the "data" int array in the launching intent picks one of four modes: a genre's
 * popular films, popular films, now-playing films, or a best-of list for a genre capped at 10
 * films per list. onCreate reads the theme and language from Database, sets up the RecyclerView
 * and its scroll listener, then requests the first page. Each response is filtered and dealt
 * alternately into filmList1 and filmList2, starting with filmList1. Scrolling to the last row
 * while isLoading is false adds a placeholder, bumps page and fetches the next page into the temp
 * lists, which removeLoading appends.
 */
package com.example.filmler.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.example.filmler.R;
import com.example.filmler.adapter.FilmListAdapter;
import com.example.filmler.database.Database;
import com.example.filmler.language.Language;
import com.example.filmler.model.FilmModel;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmListActivity extends AppCompatActivity {

    ImageView imgBack;
    LinearLayout lLayoutTopBar;
    ConstraintLayout cLayoutBackground;
    TextView txtTitle;
    RecyclerView rViewFilmList;
    FilmListAdapter filmListAdapter;
    Language languageStrings;
    SpinKitView spinKitViewLoader;
    RequestQueue requestQueue;

    /**
     * Films from each response are dealt alternately: the first qualifying film goes to filmList1,
     * the next to filmList2, and so on. While a further page loads, filmList1 also ends with a
     * null, which is why the scroll check and removeLoading work from its last index.
     */
    List<FilmModel> filmList1 = new ArrayList<>();
    List<FilmModel> filmList2 = new ArrayList<>();
    /**
     * Hold a further page's films until removeLoading appends them. Every fetch clears them before
     * sending its request.
     */
    List<FilmModel> tempList1 = new ArrayList<>();
    List<FilmModel> tempList2 = new ArrayList<>();

    /**
     * Scratch values, overwritten for every parsed film by whichever response is being handled;
     * nothing in them is read between calls.
     */
    JSONArray jsonArray;
    JSONObject jsonObject;
    String posterLink, backdrop, overview, genre, language;
    double vote;
    /**
     * True from the moment a further page is requested until removeLoading runs, so repeated
     * scroll events at the end start only one request.
     */
    boolean isLoading=false;
    /**
     * page is the last page number requested, and the load helpers increment it; genreId is the
     * genre filter used in modes 0 and 3.
     */
    int page,genreId;
    /**
     * The mode from the intent, 0 to 3, which the scroll listener uses to pick the matching load
     * helper.
     */
    int selectedPage;
    /**
     * Cap on filmList2's size in mode 3, which also keeps filmList1 at 10, for 20 films in all.
     */
    final int BESTOFFILM = 10;
    /**
     * True until the first further page is requested. It decides whether a response writes
     * straight into filmList1 and filmList2 or into the temp lists.
     */
    boolean isFirst=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_list);
        // receiveData[0] picks the mode; receiveData[1] is an index into
        // languageStrings.getGenre() and is read only in modes 0 and 3.
        int[] receiveData=getIntent().getIntArrayExtra("data");
        // init must run first, because lightMode, initAdapter and every fetch use the views,
        // strings and queue it creates.
        init();
        Database database = new Database(this);
        // The first theme entry is split on " _ ", and a second field of "0" switches to the light
        // colours; any other value keeps the layout's own colours.
        if (database.listTheme().get(0).split(" _ ")[1].equals("0")) {
            lightMode();
        }
        // The language code goes into every request URL, so it must be read before the first fetch
        // below.
        language = database.listLanguage();
        initAdapter();
        initScrollListener();
        selectedPage=receiveData[0];
        switch (receiveData[0]){
            case 0:
                // Mode 0 requests pages 1 and 2 together, both while isFirst is true. Both
                // responses write directly into the visible lists, so their films appear in
                // whichever order the responses arrive. page ends at 2, so the first further load
                // asks for page 3.
                page=1;
                genreId= Integer.parseInt(languageStrings.getGenre()[receiveData[1]][0]);
                txtTitle.setText(languageStrings.getGenre()[receiveData[1]][1]);
                getSelectedCategoryMore(page,genreId);
                page++;
                getSelectedCategoryMore(page,genreId);
                break;
            case 1:
                // Popular starts at page 2, so this endpoint's page 1 is never requested here; the
                // first further load asks for page 3.
                page=2;
                txtTitle.setText(languageStrings.getListLanguage().get(2));
                getPopularFilmMore(page);
                break;
            case 2:
                page=1;
                txtTitle.setText(languageStrings.getListLanguage().get(3));
                getNowPlayingFilmMore(page);
                break;
            case 3:
                page=1;
                genreId=Integer.parseInt(languageStrings.getGenre()[receiveData[1]][0]);
                // The title joins two language strings around the count 20 and the genre name; 20
                // matches the mode-3 total of two lists of 10.
                txtTitle.setText(languageStrings.getListLanguage().get(17)+" 20 "+languageStrings.getGenre()[receiveData[1]][1]+" "+languageStrings.getListLanguage().get(5));
                getBestOfFilm(page,genreId);
                break;
        }
    }

    /**
     * Called only when the stored theme flag is "0". It swaps the back icon, background, title and
     * loader to their light-theme resources.
     */
    private void lightMode() {
        imgBack.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_back_black));
        cLayoutBackground.setBackgroundColor(getResources().getColor(R.color.colorGray));
        txtTitle.setTextColor(getResources().getColor(R.color.colorBlack));
        spinKitViewLoader.setColor(getResources().getColor(R.color.colorBlack));
    }

    private void init() {
        imgBack = findViewById(R.id.imgBack);
        cLayoutBackground = findViewById(R.id.cLayoutBackground);
        txtTitle = findViewById(R.id.txtSettingsTitle);
        lLayoutTopBar = findViewById(R.id.lLayoutTopBar);
        rViewFilmList = findViewById(R.id.rViewFilmList);
        spinKitViewLoader = findViewById(R.id.spinKitViewLoader);
        languageStrings = new Language(this);
        requestQueue = Volley.newRequestQueue(this);
    }

    /**
     * The lists handed to the adapter here are only changed in place afterwards, never reassigned,
     * so every later add, remove and notify call acts on these same objects.
     */
    private void initAdapter() {
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        filmListAdapter=new FilmListAdapter(filmList1,filmList2,this);
        rViewFilmList.setLayoutManager(layoutManager);
        rViewFilmList.setItemAnimator(new DefaultItemAnimator());
        rViewFilmList.setAdapter(filmListAdapter);
    }

    private void initScrollListener() {
        rViewFilmList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast relies on the LinearLayoutManager set in initAdapter; the null check
                // covers a RecyclerView that has no layout manager.
                LinearLayoutManager linearLayoutManager=(LinearLayoutManager)recyclerView.getLayoutManager();
                if (!isLoading)
                {
                    // Triggers when the last fully visible position is filmList1's last index.
                    // During a load that index holds the null placeholder, but isLoading already
                    // blocks a second request.
                    if (linearLayoutManager!=null && linearLayoutManager.findLastCompletelyVisibleItemPosition()==filmList1.size()-1){
                        switch (selectedPage){
                            case 0:
                                loadSelectedCategoryMore();
                                break;
                            case 1:
                                loadPopularFilmMore();
                                break;
                            case 2:
                                loadNowPlayingFilmMore();
                                break;
                            case 3:
                                // Once filmList2 holds 10 films in mode 3, nothing more is
                                // fetched. isLoading is still set below and nothing clears it, so
                                // later scrolls to the end do nothing.
                                if (filmList2.size()!=BESTOFFILM)
                                    loadBestOfFilmMore();
                                break;
                        }
                        // Cleared again by removeLoading, which runs after a successful further
                        // page or from pageFailed.
                        isLoading=true;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Fetches one page of a genre's films from the discover endpoint, most popular first. It keeps
     * only films with a poster, a backdrop, a vote of at least 6, a known genre and an overview.
     */
    private void getSelectedCategoryMore(int pageNumber, int genreId) {
        // Both mode-0 first-page calls clear these, but neither writes to them, because isFirst is
        // still true.
        tempList1.clear();
        tempList2.clear();
        // A one-element array because the anonymous listener can only read effectively final
        // locals yet must flip the column; each response starts on filmList1.
        boolean left[] = {true};
        String url = "https://api.themoviedb.org/3/discover/movie?api_key=YOUR_API_KEY&language=" + language + "&sort_by=popularity.desc&include_adult=false&" +
                "include_video=false&page=" + pageNumber
                + "&with_genres=" + genreId+"&with_watch_monetization_types=flatrate";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    jsonArray = response.getJSONArray("results");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        posterLink = jsonObject.getString("poster_path");
                        backdrop = jsonObject.getString("backdrop_path");
                        vote = jsonObject.getDouble("vote_average");
                        genre = findGenreText(jsonObject.getJSONArray("genre_ids"));
                        overview = jsonObject.getString("overview");

                        // On Android, getString returns the text "null" for a JSON null, hence the
                        // string comparison on the two paths. A film with no genre found in the
                        // language table has an empty genre and is skipped.
                        if (!posterLink.equals("null") && !backdrop.equals("null") && !(vote < 6)&&!genre.equals("")&&!overview.equals("")) {
                            // Example: qualifying films A to E go A to filmList1, B to filmList2,
                            // C to 1, D to 2, E to 1. The trim below then drops E, leaving two in
                            // each list.
                            if (isFirst) {
                                if (left[0]) {
                                    filmList1.add(new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + posterLink, jsonObject.getString("title"), vote, genre));
                                    left[0] = false;
                                } else {
                                    filmList2.add(new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + posterLink, jsonObject.getString("title"), vote, genre));
                                    left[0] = true;
                                }
                            } else {
                                if (left[0]) {
                                    tempList1.add(new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + posterLink, jsonObject.getString("title"), vote, genre));
                                    left[0] = false;
                                } else {
                                    tempList2.add(new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + posterLink, jsonObject.getString("title"), vote, genre));
                                    left[0] = true;
                                }
                            }
                        }
                    }
                    // The loader is only hidden on success. On a JSON error, or a network error of
                    // the first page, it stays visible.
                    spinKitViewLoader.setVisibility(View.INVISIBLE);
                    filmListAdapter.notifyDataSetChanged();
                    // filmList1 can be at most one longer, since each response starts on it, so
                    // dropping its last film evens the counts. A further page trims its temp lists
                    // the same way before they are appended.
                    if (isFirst){
                        if(filmList1.size()>filmList2.size())
                            filmList1.remove(filmList1.size()-1);
                    }
                    else {
                        if(tempList1.size()>tempList2.size())
                            tempList1.remove(tempList1.size()-1);
                        // Removes the null placeholder, then appends the trimmed temp lists and
                        // allows loading again.
                        removeLoading();
                    }

                } catch (JSONException e) {
                    // A malformed further page leaves the placeholder in filmList1 and isLoading
                    // true, so no further page is requested after it.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pageFailed();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Same flow as getSelectedCategoryMore against the popular endpoint, with a vote floor of 5
     * instead of 6.
     */
    private void getPopularFilmMore(int pageNumber) {
        tempList1.clear();
        tempList2.clear();
        boolean left[] = {true};
        String url = "https://api.themoviedb.org/3/movie/popular?api_key=YOUR_API_KEY&language=" + language + "&page=" + pageNumber;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    jsonArray = response.getJSONArray("results");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        posterLink = jsonObject.getString("poster_path");
                        backdrop = jsonObject.getString("backdrop_path");
                        vote = jsonObject.getDouble("vote_average");
                        genre = findGenreText(jsonObject.getJSONArray("genre_ids"));
                        overview = jsonObject.getString("overview");
                        if (!posterLink.equals("null") && !backdrop.equals("null") && !(vote < 5)&&!genre.equals("")&&!overview.equals("")) {
                            if (isFirst) {
                                if (left[0]) {
                                    filmList1.add(new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + posterLink, jsonObject.getString("title"), vote, genre));
                                    left[0] = false;
                                } else {
                                    filmList2.add(new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + posterLink, jsonObject.getString("title"), vote, genre));
                                    left[0] = true;
                                }
                            } else {
                                if (left[0]) {
                                    tempList1.add(new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + posterLink, jsonObject.getString("title"), vote, genre));
                                    left[0] = false;
                                } else {
                                    tempList2.add(new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + posterLink, jsonObject.getString("title"), vote, genre));
                                    left[0] = true;
                                }
                            }
                        }
                    }
                    spinKitViewLoader.setVisibility(View.INVISIBLE);
                    filmListAdapter.notifyDataSetChanged();
                    if (isFirst){
                        if(filmList1.size()>filmList2.size())
                            filmList1.remove(filmList1.size()-1);
                    }
                    else {
                        if(tempList1.size()>tempList2.size())
                            tempList1.remove(tempList1.size()-1);
                        removeLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pageFailed();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Same flow against the now-playing endpoint, also with a vote floor of 5.
     */
    private void getNowPlayingFilmMore(int pageNumber) {
        tempList1.clear();
        tempList2.clear();
        boolean left[] = {true};
        String url = "https://api.themoviedb.org/3/movie/now_playing?api_key=YOUR_API_KEY&language=" + language + "&page=" + pageNumber;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    jsonArray = response.getJSONArray("results");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        posterLink = jsonObject.getString("poster_path");
                        backdrop = jsonObject.getString("backdrop_path");
                        vote = jsonObject.getDouble("vote_average");
                        genre = findGenreText(jsonObject.getJSONArray("genre_ids"));
                        overview = jsonObject.getString("overview");
                        if (!posterLink.equals("null") && !backdrop.equals("null") && !(vote < 5)&&!genre.equals("")&&!overview.equals("")) {
                            if (isFirst) {
                                if (left[0]) {
                                    filmList1.add(new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + posterLink, jsonObject.getString("title"), vote, genre));
                                    left[0] = false;
                                } else {
                                    filmList2.add(new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + posterLink, jsonObject.getString("title"), vote, genre));
                                    left[0] = true;
                                }
                            } else {
                                if (left[0]) {
                                    tempList1.add(new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + posterLink, jsonObject.getString("title"), vote, genre));
                                    left[0] = false;
                                } else {
                                    tempList2.add(new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + posterLink, jsonObject.getString("title"), vote, genre));
                                    left[0] = true;
                                }
                            }
                        }
                    }
                    spinKitViewLoader.setVisibility(View.INVISIBLE);
                    filmListAdapter.notifyDataSetChanged();
                    if (isFirst){
                        if(filmList1.size()>filmList2.size())
                            filmList1.remove(filmList1.size()-1);
                    }
                    else {
                        if(tempList1.size()>tempList2.size())
                            tempList1.remove(tempList1.size()-1);
                        removeLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pageFailed();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Fetches a genre's films newest release first. The server keeps only films with at least 300
     * votes and an average of 6.7 or more, and this method stops adding once filmList2 and
     * tempList2 together hold 10.
     */
    private void getBestOfFilm(int pageNumber,int genreId) {
        tempList1.clear();
        tempList2.clear();
        boolean left[] = {true};
        String url = "https://api.themoviedb.org/3/discover/movie?api_key=YOUR_API_KEY&language=" + language + "&sort_by=primary_release_date.desc&include_adult" +
                "=false&include_video=false&page=" + pageNumber + "&vote_count.gte=300&vote_average.gte=6.7&with_genres="+genreId+"&with_watch_monetization_types=flatrate";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    jsonArray = response.getJSONArray("results");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        posterLink = jsonObject.getString("poster_path");
                        backdrop = jsonObject.getString("backdrop_path");
                        vote = jsonObject.getDouble("vote_average");
                        genre = findGenreText(jsonObject.getJSONArray("genre_ids"));
                        overview = jsonObject.getString("overview");
                        if (!posterLink.equals("null") && !backdrop.equals("null") && !(vote < 5)&&!genre.equals("")&&!overview.equals("")) {
                            // Example: page 1 yields 14 qualifying films, 7 per list. Page 2
                            // starts on tempList1, and after six films tempList2 has 3; 7 + 3 =
                            // 10, so the next qualifying film breaks the loop, leaving 10 and 10.
                            // The check runs before adding, and the count reaches 10 just after a
                            // filmList2 add, so filmList1 never gets an 11th film.
                            if(filmList2.size()+tempList2.size()==BESTOFFILM)
                                break;
                            if (isFirst) {
                                if (left[0]) {
                                    filmList1.add(new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + posterLink, jsonObject.getString("title"), vote, genre));
                                    left[0] = false;
                                } else {
                                    filmList2.add(new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + posterLink, jsonObject.getString("title"), vote, genre));
                                    left[0] = true;
                                }
                            } else {
                                if (left[0]) {
                                    tempList1.add(new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + posterLink, jsonObject.getString("title"), vote, genre));
                                    left[0] = false;
                                } else {
                                    tempList2.add(new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + posterLink, jsonObject.getString("title"), vote, genre));
                                    left[0] = true;
                                }
                            }
                        }
                    }
                    spinKitViewLoader.setVisibility(View.INVISIBLE);
                    filmListAdapter.notifyDataSetChanged();
                    if (isFirst){
                        if(filmList1.size()>filmList2.size())
                            filmList1.remove(filmList1.size()-1);
                    }
                    else {
                        if(tempList1.size()>tempList2.size())
                            tempList1.remove(tempList1.size()-1);
                        removeLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pageFailed();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Turns a film's genre id array into display names. Each id is looked up in the rows of
     * languageStrings.getGenre(), whose first field is the id as text and whose second is the
     * name. Matches are joined with ", " in the film's own id order, and ids with no row are
     * skipped. An empty array, or one with only unknown ids, gives "", which filters the film out.
     * Example: ids [a, b] with rows [a, X] and [b, Y] give "X, Y".
     */
    private String findGenreText(JSONArray jsonArrayGenre) throws JSONException {
        String justTheGenre="";
        for(int i=0;i<jsonArrayGenre.length();i++){
            for (String[] genre:languageStrings.getGenre()){
                // getString gives a numeric id as its decimal text, so it can be compared with the
                // table's string ids.
                if (jsonArrayGenre.getString(i).equals(genre[0])){
                    if (justTheGenre.equals("")){
                        justTheGenre=genre[1];
                    }
                    else {
                        justTheGenre=justTheGenre+", "+genre[1];
                    }
                }
            }
        }
        return justTheGenre;
    }

    /**
     * Each load helper switches to further-page mode and appends a null to filmList1 as the
     * loading row. It notifies that insertion, then increments page and requests it.
     */
    private void loadSelectedCategoryMore(){
        isFirst=false;
        filmList1.add(null);
        filmListAdapter.notifyItemInserted(filmList1.size()-1);
        page++;
        getSelectedCategoryMore(page,genreId);
    }

    private void loadPopularFilmMore() {
        isFirst=false;
        filmList1.add(null);
        filmListAdapter.notifyItemInserted(filmList1.size()-1);
        page++;
        getPopularFilmMore(page);
    }

    private void loadNowPlayingFilmMore(){
        isFirst=false;
        filmList1.add(null);
        filmListAdapter.notifyItemInserted(filmList1.size()-1);
        page++;
        getNowPlayingFilmMore(page);
    }

    /**
     * Reached only while filmList2 holds fewer than 10 films.
     */
    private void loadBestOfFilmMore(){
        isFirst=false;
        filmList1.add(null);
        filmListAdapter.notifyItemInserted(filmList1.size()-1);
        page++;
        getBestOfFilm(page,genreId);
    }

    /**
     * Expects filmList1 to end with the null a load helper added. After that null is removed,
     * filmList1.size() equals the index it had, which is what notifyItemRemoved receives. The
     * page's films are then appended and isLoading is cleared.
     */
    private void removeLoading(){
        filmList1.remove(filmList1.size()-1);
        filmListAdapter.notifyItemRemoved(filmList1.size());
        filmList1.addAll(tempList1);
        filmList2.addAll(tempList2);
        isLoading=false;
    }

    /**
     * A further page that failed takes out its loading row, and the next scroll to the end asks
     * for the same page again. A failed first page changes nothing.
     */
    private void pageFailed() {
        if (!isFirst) {
            page--;
            removeLoading();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still waiting are not handled
        // after the activity is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Takes a View so it can act as a click handler. It goes through onBackPressed, so this exit
     * gets the same slide animation as the back key.
     */
    public void backActivity(View view){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default closing transition with a slide to the right.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        finish();
    }
}
