/*
 * Shows a swipeable stack of recommended films, fetched page by page from a remote popular-films
 * endpoint through a Volley queue. onCreateView reads the theme and language settings from
 * Database and requests a random unused page. getData keeps films that have a poster, a rating of
 * at least 7, a known genre and an overview, appends them to adviceFilmList and rebuilds the card
 * adapter. Each swipe lowers the counters and, once fewer than 8 cards remain, requests another
 * page; tapping the top card opens FilmActivity for it.
 */
package com.example.filmler.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.filmler.R;
import com.example.filmler.activity.FilmActivity;
import com.example.filmler.adapter.AdviceFilmAdapter;
import com.example.filmler.database.Database;
import com.example.filmler.language.Language;
import com.example.filmler.model.FilmModel;
import com.github.ybq.android.spinkit.SpinKitView;
import com.wenchao.cardstack.CardStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviceFragment extends Fragment implements CardStack.CardEventListener
{
    CardStack cardStack;
    List<FilmModel> adviceFilmList = new ArrayList<>();
    /**
     * Pages already requested; randomPage avoids these until all 50 have been used.
     */
    List<Integer> selectedPageList = new ArrayList<>();
    AdviceFilmAdapter adviceFilmAdapter;
    ConstraintLayout cLayoutBackground;
    TextView txtTitle;
    SpinKitView spinKitViewLoader;
    /**
     * filmCounter and visibleFilmNumber both rise by one for each accepted film and fall by one
     * for each swipe, so both equal the cards not yet swiped. filmIndex counts swipes, so it
     * indexes the top card in adviceFilmList, which keeps swiped entries.
     */
    int filmCounter = 0,filmIndex = 0,visibleFilmNumber = 0;
    Random random;
    String language;
    Language languageProvider;
    RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_advice,container,false);

        spinKitViewLoader = view.findViewById(R.id.spinKitViewLoader);
        cLayoutBackground = view.findViewById(R.id.cLayoutBackground);
        txtTitle = view.findViewById(R.id.txtSettingsTitle);
        random = new Random();
        requestQueue = Volley.newRequestQueue(getActivity());
        cardStack = view.findViewById(R.id.cardStack);
        cardStack.setContentResource(R.layout.custom_advice_film);
        cardStack.setStackMargin(20);
        cardStack.setListener(this);

        Database database = new Database(getActivity());

        List<String> modeList = database.listTheme();
        // listTheme rows read "id _ theme", so theme[1] is the stored value; "0" selects the light
        // colours, while the row that createThemeTable writes holds "1".
        String[] theme = modeList.get(0).split(" _ ");
        if(theme[1].equals("0"))
            lightMode();

        language = database.listLanguage();
        languageProvider = new Language(getActivity());

        txtTitle.setText(languageProvider.getListLanguage().get(9));

        getAdviceFilm(randomPage());

        return view;
    }

    private void lightMode()
    {
        cLayoutBackground.setBackgroundColor(getActivity().getResources().getColor(R.color.colorGray));
        txtTitle.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        spinKitViewLoader.setColor(getActivity().getResources().getColor(R.color.colorBlack));
    }

    /**
     * Example: with 10 cards accepted, the third swipe brings filmCounter to 7 and requests a
     * page; every later swipe below 8 requests another, even before earlier replies arrive.
     */
    @Override
    public boolean swipeEnd(int i, float v)
    {
        filmCounter--;
        filmIndex++;
        visibleFilmNumber--;

        if(filmCounter<8)
            getAdviceFilm(randomPage());

        if(visibleFilmNumber ==0)
            spinKitViewLoader.setVisibility(View.VISIBLE);

        return true;
    }

    @Override
    public boolean swipeStart(int i, float v) {
        return true;
    }

    @Override
    public boolean swipeContinue(int i, float v, float v1) { return true; }

    @Override
    public void discarded(int i, int i1) { }

    @Override
    public void topCardTapped()
    {
        Intent filmActivity = new Intent(getActivity(), FilmActivity.class);
        // Every swipe advanced filmIndex once, so it points at the current top card.
        filmActivity.putExtra("data",new String[]{adviceFilmList.get(filmIndex).getFilmId(),"0"});
        startActivity(filmActivity);
        getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    /**
     * Both retry paths check selectedPageList.size() < 50, so automatic retries stop once every
     * page has been requested instead of letting randomPage clear the list and start over.
     */
    private void getAdviceFilm(int page)
    {
        String url ="https://api.themoviedb.org/3/movie/popular?api_key=YOUR_API_KEY&language="+language+"&page="+page;

        JsonObjectRequest adviceFilmRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // A reply is used only while this fragment has a parent fragment with the same
                // context; otherwise it is dropped and no card is added.
                if(getParentFragment() != null && getParentFragment().getContext().equals(getContext()))
                    getData(response);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // With no card left, a failed page is followed by another one not asked for yet.
                if (visibleFilmNumber == 0 && selectedPageList.size() < 50)
                    getAdviceFilm(randomPage());
            }
        });

        requestQueue.add(adviceFilmRequest);
    }

    private void getData(JSONObject response)
    {
        try {
            JSONArray filmArray = response.getJSONArray("results");

            List<Integer> randomFilmList = randomFilm();

            for(int i=0;i<filmArray.length();i++) {
                // randomFilm gives each index from 0 to 19 once in random order, so the page's
                // films are visited shuffled, each at most once.
                JSONObject jsonObject = filmArray.getJSONObject(randomFilmList.get(i));

                String filmPosterUrl = jsonObject.getString("poster_path");
                double vote = jsonObject.getDouble("vote_average");
                String genresText = findGenreText(jsonObject.getJSONArray("genre_ids"));
                String overview = jsonObject.getString("overview");
                String name = jsonObject.getString("title");

                // getString yields the text "null" for a JSON null poster_path, which this test
                // rejects. A vote of 6.9 is rejected and 7.0 accepted.
                if (!filmPosterUrl.equals("null") && !(vote < 7.0) && !genresText.equals("") && !overview.equals("")) {
                    FilmModel filmModel = new FilmModel(jsonObject.getString("id"), "https://image.tmdb.org/t/p/w500" + filmPosterUrl, name, vote, genresText);
                    adviceFilmList.add(filmModel);
                    filmCounter++;
                    visibleFilmNumber++;
                }
            }
            // A page that leaves no card to show is followed by another one not asked for yet, and
            // the loader stays until cards come.
            if (visibleFilmNumber == 0 && selectedPageList.size() < 50)
                getAdviceFilm(randomPage());
            else
                spinKitViewLoader.setVisibility(View.INVISIBLE);
            // The adapter is rebuilt over the whole adviceFilmList, swiped entries included, even
            // when this page added no card.
            adviceFilmAdapter = new AdviceFilmAdapter(getContext(),0,adviceFilmList,getActivity());
            cardStack.setAdapter(adviceFilmAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Picks a page from 1 to 50 that has not been used yet; starts over once all 50 are used
    private int randomPage()
    {
        // Clearing only when all 50 are taken means at least one page is free on entry, so the
        // loop below ends, though late draws repeat more often.
        if(selectedPageList.size()==50)
            selectedPageList.clear();

        boolean flag;

        while (true)
        {
            int page = random.nextInt(50) + 1;
            flag = false;
            for (int i = 0; i < selectedPageList.size(); i++) {
                if (page == selectedPageList.get(i)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                selectedPageList.add(page);
                return page;
            }
        }
    }

    /**
     * Draws from 0 to 19 and keeps only unseen values until all 20 are present, which gives a
     * random ordering of the indices.
     */
    private List<Integer> randomFilm()
    {
        List<Integer> randomFilmList = new ArrayList<>();
        boolean flag;

        while (randomFilmList.size()<20)
        {
            int randomNumber = random.nextInt(20);
            flag = false;
            for (int i = 0; i < randomFilmList.size(); i++) {
                if (randomNumber == randomFilmList.get(i)) {
                    flag = true;
                    break;
                }
            }
            if (!flag)
                randomFilmList.add(randomNumber);
        }

        return randomFilmList;
    }

    /**
     * Appends, in the film's id order, the name from every provider pair whose first element
     * equals the id, separated by ", ". Unknown ids are skipped; if none match it returns "",
     * which getData rejects.
     */
    private String findGenreText(JSONArray filmGenres) throws JSONException
    {
        String genresText = "";

        for(int i=0;i<filmGenres.length();i++)
            for(String[] moviesGenre : languageProvider.getGenre())
                if(filmGenres.getString(i).equals(moviesGenre[0]))
                    if(genresText.equals(""))
                        genresText = moviesGenre[1];
                    else
                        genresText = genresText+", "+moviesGenre[1];

        return genresText;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue halts its dispatchers, so requests still queued are not processed
        // once the view is gone.
        requestQueue.stop();
    }
}
