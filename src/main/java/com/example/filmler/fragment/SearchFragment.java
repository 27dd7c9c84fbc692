/*
 * Runs a TMDB movie search each time the user submits a query, and shows the matching films in a
 * vertical list. onCreateView binds views, attaches the adapter, opens a Volley queue, applies the
 * stored theme and language, then wires up the SearchView. Each submit clears the list, cancels
 * any earlier request tagged with this fragment and sends a new one. getData filters the results,
 * maps genre ids to names with findGenreText and appends films to the list the adapter was built
 * on. It then hides the spinner and shows the not-found text only if the list is empty.
 */
package com.example.filmler.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.example.filmler.adapter.SearchFilmAdapter;
import com.example.filmler.database.Database;
import com.example.filmler.language.Language;
import com.example.filmler.model.FilmModel;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {

    RecyclerView rViewSearchFilm;
    TextView txtNotFound;
    SpinKitView spinKitViewLoader;
    ConstraintLayout cLayoutBackground;
    Language lang;
    String language;

    List<FilmModel> searchFilmList = new ArrayList<>();

    SearchFilmAdapter searchFilmAdapter;
    RequestQueue requestQueue;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search,container,false);

        // The SearchView stays a local variable because only the query listener below uses it.
        SearchView searchViewSearchFilm = view.findViewById(R.id.searchViewSearchFilm);
        rViewSearchFilm = view.findViewById(R.id.rViewSearchFilm);
        txtNotFound = view.findViewById(R.id.txtNotFound);
        spinKitViewLoader = view.findViewById(R.id.spinKitViewLoader);
        cLayoutBackground = view.findViewById(R.id.cLayoutBackground);

        // initAdapter needs rViewSearchFilm, and lightMode needs the views, so both run after the
        // lookups above.
        initAdapter();
        requestQueue = Volley.newRequestQueue(getActivity());

        Database database = new Database(getActivity());
        List<String> themeList = database.listTheme();
        // theme row is "<id> _ <mode>", mode "0" means light mode
        if (themeList.get(0).split(" _ ")[1].equals("0")){
            lightMode();
        }

        language = database.listLanguage();
        // lang must exist before any search runs, because findGenreText reads its genre table.
        lang = new Language(getActivity());
        searchViewSearchFilm.setQueryHint(lang.getListLanguage().get(10));
        txtNotFound.setText(lang.getListLanguage().get(11));

        searchViewSearchFilm.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Old results are cleared and the adapter notified before the new request, so
                // stale films never show beside the spinner.
                searchFilmList.clear();
                searchFilmAdapter.notifyDataSetChanged();
                searchViewSearchFilm.clearFocus();
                getSearch(query);
                // Returning false leaves the submit unconsumed, so the SearchView may still run
                // its own default handling.
                return false;

            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone starts no search; only a submit does.
                return false;
            }
        });

        return view;
    }

    private void lightMode(){
        cLayoutBackground.setBackgroundColor(getActivity().getResources().getColor(R.color.colorGray));
        txtNotFound.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        spinKitViewLoader.setColor(getActivity().getResources().getColor(R.color.colorBlack));
    }

    private void initAdapter() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        searchFilmAdapter = new SearchFilmAdapter(searchFilmList,getActivity());
        rViewSearchFilm.setLayoutManager(linearLayoutManager);
        rViewSearchFilm.setItemAnimator(new DefaultItemAnimator());
        rViewSearchFilm.setAdapter(searchFilmAdapter);

    }

    private void getSearch(String queryText) {

        spinKitViewLoader.setVisibility(View.VISIBLE);
        // An earlier query's answer still on its way is dropped, so only this query's results show.
        requestQueue.cancelAll(this);
        // Spaces become hyphens before encoding, so "star wars" is sent as "star-wars". Uri.encode
        // then escapes any other reserved characters.
        String query = Uri.encode(queryText.replace(" ","-"));

        String url = "https://api.themoviedb.org/3/search/movie?api_key=YOUR_TMDB_API_KEY&language=" + language + "&query=" + query + "&page=1&include_adult=false&region=title";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                getData(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A failed search shows the empty list's not-found text.
                spinKitViewLoader.setVisibility(View.INVISIBLE);
                txtNotFound.setVisibility(View.VISIBLE);
            }
        });

        // The tag links this request to the cancelAll(this) call made by the next search.
        request.setTag(this);
        requestQueue.add(request);

    }

    /**
     * Unlike the home rows, search results are not filtered by rating. Only a missing image, no
     * known genre or an empty overview drops a film.
     */
    private void getData( JSONObject response){

        try {
            JSONArray jsonArray = response.getJSONArray("results");
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject data = jsonArray.getJSONObject(i);

                String id = data.getString("id");
                String poster_path = data.getString("poster_path");
                String title = data.getString("title");
                double vote_average = data.getDouble("vote_average");
                String genre_ids = findGenreText(data.getJSONArray("genre_ids"));
                String overview = data.getString("overview");
                String backdrop_path = data.getString("backdrop_path");
                if (poster_path.equals("null") || backdrop_path.equals("null") || genre_ids.equals("") || overview.equals(""))
                    continue;
                else{
                    FilmModel film = new FilmModel(id,"https://image.tmdb.org/t/p/w500"+poster_path,title,vote_average,genre_ids);
                    searchFilmList.add(film);
                }
            }

            searchFilmAdapter.notifyDataSetChanged();

            spinKitViewLoader.setVisibility(View.INVISIBLE);

            // The not-found text appears exactly when no film survived the filter, including when
            // the response had no results at all.
            if (searchFilmList.size()==0)
                txtNotFound.setVisibility(View.VISIBLE);
            else
                txtNotFound.setVisibility(View.INVISIBLE);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same id-to-name mapping as the home screen: matching names are joined with ", " in
     * the JSON array's order. If nothing matches, the result is "", which getData treats as a
     * reason to skip the film.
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
     * Stopping the queue ends dispatch of any pending search once the views it would update are
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }
}
