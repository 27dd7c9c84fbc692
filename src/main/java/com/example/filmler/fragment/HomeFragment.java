/*
 * Builds the home screen: horizontal rows of popular, now-playing and featured films, "best of"
 * genre cards and genre categories, plus a rate dialog shown once. onCreateView reads the theme
 * and language from the local Database, binds views in init, attaches each list to its adapter in
 * initAdapter, then fills the lists. Three rows come from TMDB requests on one shared Volley
 * queue, and two come from the local genre table in Language. Every network callback filters
 * entries the same way, turns genre ids into names through findGenreText, appends to the list its
 * adapter was built on and then notifies that adapter. init must run before initAdapter and before
 * the loaders, because both use the views and the lang object it sets.
 */
package com.example.filmler.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.example.filmler.activity.FilmListActivity;
import com.example.filmler.activity.SettingsActivity;
import com.example.filmler.adapter.BestOfFilmAdapter;
import com.example.filmler.adapter.CategoryAdapter;
import com.example.filmler.adapter.FeatureFilmAdapter;
import com.example.filmler.adapter.NowPlayingFilmAdapter;
import com.example.filmler.adapter.PopularFilmAdapter;
import com.example.filmler.database.Database;
import com.example.filmler.language.Language;
import com.example.filmler.model.FilmModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    RecyclerView rViewPopularFilm, rViewNowPlaying, rViewBestOf, rViewFeatured, rViewCategory;
    TextView txtTitlePopular, txtTitleNowPlaying, txtTitleBestOf, txtAppName, txtMorePopular, txtMoreNowPlaying, txtTitleCategory;
    ImageView imgSettings,imgStar;
    LinearLayout lLayoutBackground, lLayoutTopBar, lLayoutPopular, lLayoutNowPlaying, lLayoutBestOf;
    Language lang;
    String language;
    RequestQueue requestQueue;

    /**
     * Each list is handed to its adapter in initAdapter. The loaders append to that same list
     * object and then call notifyDataSetChanged on the adapter built from it.
     */
    List<FilmModel> popularFilmList = new ArrayList<>();
    List<FilmModel> nowPlayingFilmList = new ArrayList<>();
    /**
     * Holds text labels rather than films: one three-line card label per genre, built by
     * getBestOfFilm.
     */
    List<String> bestOfFilmList = new ArrayList<>();
    List<FilmModel> featuredFilmList = new ArrayList<>();
    List<String> categoryList = new ArrayList<>();

    PopularFilmAdapter popularFilmAdapter;
    NowPlayingFilmAdapter nowPlayingFilmAdapter;
    BestOfFilmAdapter bestOfFilmAdapter;
    FeatureFilmAdapter featureFilmAdapter;
    CategoryAdapter categoryAdapter;

    // the rate dialog is only shown the first time the fragment is created in this process
    static int openNumber = 0;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home,container,false);
        // When no theme row exists, the theme and language tables are created before anything
        // below reads them.
        final Database database = new Database(getActivity());
        if (database.listTheme().size()==0){
            database.createThemeTable();
            database.createLanguageTable();
        }

        init(view);
        initAdapter();

        // The theme row is checked again after init, because lightMode recolours views that only
        // exist once init has bound them.
        if (database.listTheme().size()==0){
            database.createThemeTable();
        }else {
            // theme row is "<id> _ <mode>", mode "0" means light mode
            if (database.listTheme().get(0).split(" _ ")[1].equals("0"))
                lightMode();
        }

        // language is appended to each TMDB url below, so it must be read before the get...
        // loaders run.
        language = database.listLanguage();
        // The language list is positional: both "more" labels use entry 0 and the best-of title
        // uses entry 1, so these indices must match its order.
        txtMorePopular.setText(lang.getListLanguage().get(0));
        txtMoreNowPlaying.setText(lang.getListLanguage().get(0));
        txtTitleBestOf.setText(lang.getListLanguage().get(1));

        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                // Finishing the host activity after starting SettingsActivity removes this screen
                // from the back stack, so it is not kept behind settings.
                getActivity().finish();
            }
        });

        txtMorePopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilmListActivity.class);
                // The "data" extra tells FilmListActivity which list was asked for: 1 here for the
                // popular row, 2 below for the now-playing row.
                intent.putExtra("data", new int[]{1});
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });
        txtMoreNowPlaying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilmListActivity.class);
                intent.putExtra("data", new int[]{2});
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });

        if (openNumber==0){
            openNumber++;
            getRate();
        }

        // The three network loaders return at once and fill their rows later, when Volley delivers
        // each response on the main thread. The two genre loaders fill their rows immediately.
        getPopularFilm();
        getNowPlayingFilm();
        getBestOfFilm();
        getFeatureFilm();
        getCategory();

        return view;
    }

    /**
     * Binds every view field and creates lang. The category title is set here because it needs
     * only lang, while the popular and now-playing titles wait for their data to arrive.
     */
    private void init(View view) {

        rViewPopularFilm = view.findViewById(R.id.rViewPopularFilm);
        rViewNowPlaying = view.findViewById(R.id.rViewNowPlaying);
        rViewBestOf = view.findViewById(R.id.rViewBestOf);
        rViewFeatured = view.findViewById(R.id.rViewFeatured);
        rViewCategory = view.findViewById(R.id.rViewCategory);

        txtTitlePopular = view.findViewById(R.id.txtTitlePopular);
        txtTitleNowPlaying = view.findViewById(R.id.txtTitleNowPlaying);
        txtTitleBestOf = view.findViewById(R.id.txtTitleBestOf);
        txtMorePopular = view.findViewById(R.id.txtMorePopular);
        txtMoreNowPlaying = view.findViewById(R.id.txtMoreNowPlaying);
        txtAppName = view.findViewById(R.id.txtAppName);
        txtTitleCategory = view.findViewById(R.id.txtTitleCategory);

        imgSettings = view.findViewById(R.id.imgSettings);
        imgStar = view.findViewById(R.id.imgStar);

        lLayoutBackground = view.findViewById(R.id.lLayoutBackground);
        lLayoutTopBar = view.findViewById(R.id.lLayoutTopBar);
        lLayoutPopular = view.findViewById(R.id.lLayoutPopular);
        lLayoutNowPlaying = view.findViewById(R.id.lLayoutNowPlaying);
        lLayoutBestOf = view.findViewById(R.id.lLayoutBestOf);

        lang = new Language(getActivity());
        txtTitleCategory.setText(lang.getListLanguage().get(12));
        // The three loaders share this view's queue, stopped in onDestroyView.
        requestQueue = Volley.newRequestQueue(getActivity());
    }

    /**
     * Switches only the background, the settings icon, the row titles and the app name to
     * light-theme colours. Every other view keeps the colour given in the layout.
     */
    private void lightMode(){
        lLayoutBackground.setBackgroundColor(getResources().getColor(R.color.colorGray));
        imgSettings.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_settings_black));
        txtTitlePopular.setTextColor(getResources().getColor(R.color.colorBlack));
        txtTitleNowPlaying.setTextColor(getResources().getColor(R.color.colorBlack));
        txtTitleBestOf.setTextColor(getResources().getColor(R.color.colorBlack));
        txtAppName.setTextColor(getResources().getColor(R.color.colorBlack));
        txtTitleCategory.setTextColor(getResources().getColor(R.color.colorBlack));
    }

    /**
     * Gives each row its own horizontal LinearLayoutManager, because RecyclerView rejects a layout
     * manager that is already attached to another RecyclerView. Sharing one manager would throw.
     */
    private void initAdapter() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        popularFilmAdapter = new PopularFilmAdapter(popularFilmList, getActivity());
        rViewPopularFilm.setLayoutManager(linearLayoutManager);
        rViewPopularFilm.setItemAnimator(new DefaultItemAnimator());
        rViewPopularFilm.setAdapter(popularFilmAdapter);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());
        linearLayoutManager2.setOrientation(RecyclerView.HORIZONTAL);

        nowPlayingFilmAdapter = new NowPlayingFilmAdapter(nowPlayingFilmList,getActivity());
        rViewNowPlaying.setLayoutManager(linearLayoutManager2);
        rViewNowPlaying.setItemAnimator(new DefaultItemAnimator());
        rViewNowPlaying.setAdapter(nowPlayingFilmAdapter);

        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getContext());
        linearLayoutManager3.setOrientation(RecyclerView.HORIZONTAL);

        bestOfFilmAdapter = new BestOfFilmAdapter(bestOfFilmList,getActivity());
        rViewBestOf.setLayoutManager(linearLayoutManager3);
        rViewBestOf.setItemAnimator(new DefaultItemAnimator());
        rViewBestOf.setAdapter(bestOfFilmAdapter);

        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(getContext());
        linearLayoutManager4.setOrientation(RecyclerView.HORIZONTAL);

        featureFilmAdapter = new FeatureFilmAdapter(featuredFilmList, getActivity());
        rViewFeatured.setLayoutManager(linearLayoutManager4);
        rViewFeatured.setItemAnimator(new DefaultItemAnimator());
        rViewFeatured.setAdapter(featureFilmAdapter);

        LinearLayoutManager linearLayoutManager5 = new LinearLayoutManager(getContext());
        linearLayoutManager5.setOrientation(RecyclerView.HORIZONTAL);

        categoryAdapter = new CategoryAdapter(categoryList, getActivity());
        rViewCategory.setLayoutManager(linearLayoutManager5);
        rViewCategory.setItemAnimator(new DefaultItemAnimator());
        rViewCategory.setAdapter(categoryAdapter);

    }

    /**
     * Loads page 2 of the popular list, while getFeatureFilm shows page 1 of the same list.
     */
    private void getPopularFilm() {

        String url = "https://api.themoviedb.org/3/movie/popular?api_key=YOUR_TMDB_API_KEY&language=" + language + "&page=2";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray jsonArray = response.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject data = jsonArray.getJSONObject(i);
                        String poster_path = data.getString("poster_path");
                        String backdrop_path = data.getString("backdrop_path");
                        double vote_average = data.getDouble("vote_average");
                        String genre_ids = findGenreText(data.getJSONArray("genre_ids"));
                        String overview = data.getString("overview");

                        // org.json's getString turns a JSON null into the text "null", so
                        // comparing with "null" drops films that lack an image. Films rated under
                        // 5 are also skipped (4.9 is dropped, 5.0 is kept), as are films with no
                        // known genre or an empty overview.
                        if (poster_path.equals("null") || backdrop_path.equals("null") || vote_average < 5 || genre_ids.equals("") || overview.equals(""))
                            continue;
                        else{
                            // Only the poster path is turned into a full image url, at width 500.
                            // The backdrop is read just for the filter.
                            FilmModel film = new FilmModel(data.getString("id"),"https://image.tmdb.org/t/p/w500"+poster_path,data.getString("title"),vote_average,genre_ids);
                            popularFilmList.add(film);
                        }

                    }

                    // The row title (entry 2) is set only after a response parses, so the row
                    // stays untitled if the request or the parsing fails.
                    txtTitlePopular.setText(lang.getListLanguage().get(2));
                    popularFilmAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // On a parse error, films added before it stay in the list, but the adapter is
                    // not notified here.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors are only logged; the popular row stays empty and untitled.
                error.printStackTrace();

            }
        });

        requestQueue.add(request);

    }

    /**
     * Builds the featured row from page 1 of the popular list but reads only indices 0 to 4, so it
     * expects at least five results. Filtered entries are not replaced, so the row holds at most
     * five films.
     */
    private void getFeatureFilm() {

        String url = "https://api.themoviedb.org/3/movie/popular?api_key=YOUR_TMDB_API_KEY&language=" + language + "&page=1";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray jsonArray = response.getJSONArray("results");
                    for (int i = 0; i < 5; i++){
                        JSONObject data = jsonArray.getJSONObject(i);
                        String poster_path = data.getString("poster_path");
                        String backdrop_path = data.getString("backdrop_path");
                        double vote_average = data.getDouble("vote_average");
                        String genre_ids = findGenreText(data.getJSONArray("genre_ids"));
                        String overview = data.getString("overview");

                        if (poster_path.equals("null") || backdrop_path.equals("null") || vote_average < 5 || genre_ids.equals("") || overview.equals(""))
                            continue;
                        else{
                            FilmModel film = new FilmModel(data.getString("id"),"https://image.tmdb.org/t/p/w500"+poster_path,data.getString("title"),vote_average,genre_ids);
                            featuredFilmList.add(film);
                        }

                    }

                    // The featured row has no title to set, so only the adapter is refreshed.
                    featureFilmAdapter.notifyDataSetChanged();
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

        requestQueue.add(request);

    }

    /**
     * Uses the same filter and the same film model as getPopularFilm. It reads a single page of
     * now-playing films and titles the row with language entry 3.
     */
    private void getNowPlayingFilm() {

        String url = "https://api.themoviedb.org/3/movie/now_playing?api_key=YOUR_TMDB_API_KEY&language=" + language;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray jsonArray = response.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject data = jsonArray.getJSONObject(i);
                        String poster_path = data.getString("poster_path");
                        String backdrop_path = data.getString("backdrop_path");
                        double vote_average = data.getDouble("vote_average");
                        String genre_ids = findGenreText(data.getJSONArray("genre_ids"));
                        String overview = data.getString("overview");

                        if (poster_path.equals("null") || backdrop_path.equals("null") || vote_average < 5 || genre_ids.equals("") || overview.equals(""))
                            continue;
                        else{
                            FilmModel film = new FilmModel(data.getString("id"),"https://image.tmdb.org/t/p/w500"+poster_path,data.getString("title"),vote_average,genre_ids);
                            nowPlayingFilmList.add(film);
                        }

                    }

                    txtTitleNowPlaying.setText(lang.getListLanguage().get(3));
                    nowPlayingFilmAdapter.notifyDataSetChanged();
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

        requestQueue.add(request);

    }

    /**
     * Makes one card label per genre from local data, with no request. Each label is language
     * entry 4, the genre name and entry 5, joined by newlines; for a genre named G that gives
     * "<entry 4>\nG\n<entry 5>".
     */
    private void getBestOfFilm() {

        for (int i = 0; i < lang.getGenre().length; i++){
            bestOfFilmList.add(lang.getListLanguage().get(4) + "\n" + lang.getGenre()[i][1] + "\n" + lang.getListLanguage().get(5));
        }
        bestOfFilmAdapter.notifyDataSetChanged();

    }

    /**
     * Maps TMDB genre ids to names through lang.getGenre(), whose column 0 holds the id as text
     * and column 1 the name. getString yields each JSON id as text, so ids and names match as
     * strings. Matches are joined with ", " in the order of the JSON array, and ids without a row
     * are skipped. Example: ids [28, 12] with rows ("12","B") and ("28","A") give "A, B". If no id
     * matches, the result is "", and the callers then skip the film.
     */
    private String findGenreText(JSONArray jsonArray) throws JSONException {

        String genreText ="";
        for (int i = 0; i < jsonArray.length(); i++){
            for (int j = 0; j < lang.getGenre().length; j++){
                if (jsonArray.getString(i).equals(lang.getGenre()[j][0])){
                    if (genreText.equals(""))
                        genreText = lang.getGenre()[j][1];
                    else
                        genreText += ", " + lang.getGenre()[j][1];
                }
            }
        }

        return genreText;
    }

    /**
     * Fills the category row with every genre name, in table order. Like getBestOfFilm, it needs
     * no network.
     */
    private void getCategory() {

        for (int i = 0; i < lang.getGenre().length; i++){
            categoryList.add(lang.getGenre()[i][1]);
        }
        categoryAdapter.notifyDataSetChanged();

    }

    /**
     * Shows the rate dialog in the stored theme. It reads the first theme row directly, so a theme
     * row must exist when it runs.
     */
    private void getRate() {

        Database database = new Database(getContext());
        List<String> themeList = database.listTheme();
        String[] theme = themeList.get(0).split(" _ ");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_rate,null);

        TextView txtRateTitle = view.findViewById(R.id.txtRateTitle);
        TextView txtContent = view.findViewById(R.id.txtContent);
        TextView txtCancel = view.findViewById(R.id.txtCancel);
        TextView txtSetRate = view.findViewById(R.id.txtSetRate);
        LinearLayout lLayoutBackground = view.findViewById(R.id.lLayoutBackground);

        // Mode "0" gives black title, message and cancel text, a white rate label and a white
        // background. Any other mode keeps the layout's own colours.
        if (theme[1].equals("0")){
            txtRateTitle.setTextColor(getResources().getColor(R.color.colorBlack));
            txtContent.setTextColor(getResources().getColor(R.color.colorBlack));
            txtCancel.setTextColor(getResources().getColor(R.color.colorBlack));
            txtSetRate.setTextColor(getResources().getColor(R.color.colorWhite));
            lLayoutBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }

        // Title, message, cancel and rate texts come from language entries 6, 7, 39 and 38.
        txtRateTitle.setText(lang.getListLanguage().get(6));
        txtContent.setText(lang.getListLanguage().get(7));
        txtCancel.setText(lang.getListLanguage().get(39));
        txtSetRate.setText(lang.getListLanguage().get(38));

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Both buttons close the dialog with cancel(). The rate button first opens the app's store
        // page through ACTION_VIEW.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        txtSetRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.filmler"));
                startActivity(intent);
                alertDialog.cancel();
            }
        });

    }

    /**
     * Stops the shared queue when the view goes away, so queued requests are no longer dispatched
     * once the rows they would fill are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }
}
