/*
 * Shows the films saved in one of two database categories, switched by two tabs, and keeps the
 * list in step with the database. A load (getWatchList or getIWatched) cancels pending requests,
 * clears the list, reads the category's ids and images, and sends one detail request per id. Each
 * response then appends a FilmModel and refreshes the adapter. A thread started in onCreateView
 * messages the handler every second, and the handler reloads the shown category when its database
 * row count no longer equals filmCount. onDestroyView ends that thread and stops the request
 * queue.
 */
package com.example.filmler.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.example.filmler.adapter.FavoriteFilmAdapter;
import com.example.filmler.database.Database;
import com.example.filmler.language.Language;
import com.example.filmler.model.FilmModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteFragment extends Fragment {
    RecyclerView rViewFavoriteFilm;
    ConstraintLayout cLayoutBackground;
    LinearLayout lLayoutWatchList, lLayoutIWatched, lLayoutWatchListBottomLine, lLayoutIWatchedBottomLine;
    TextView txtInfo, txtFavoriteTitle, txtWatchList, txtIWatched;

    /**
     * Category keys passed to Database.list and listImage; the tabs, the loads and the handler all
     * pick their category through these two values.
     */
    final String WATCH_LIST = "1";
    final String I_WATCHED = "2";

    /**
     * Tells which category is shown; each load sets it and the handler reads it to choose what to
     * re-check.
     */
    boolean isWatchList;

    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never replaced.
     */
    final List<FilmModel> favoriteFilmList = new ArrayList<>();
    FavoriteFilmAdapter favoriteFilmAdapter;

    /**
     * Images of the current category in the same order as its database rows; each response uses
     * its row index to pick its image.
     */
    List<byte[]> listImage;

    /**
     * filmName and filmGenre are scratch values for the response being parsed; language is the
     * query language sent with every request.
     */
    String filmName, filmGenre, language;
    Language lang;

    /**
     * Number of requests sent by the last load, which equals the row count read at that moment;
     * the handler compares it with the current count.
     */
    int filmCount;

    /**
     * Created for each view in init and stopped in onDestroyView; every request is tagged with
     * this fragment so a new load can cancel the previous one's.
     */
    RequestQueue requestQueue;

    /**
     * The polling thread of the current view. It ends once this is another thread or null.
     */
    volatile Thread polling;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        init(view);
        initAdapter();

        Database database = new Database(getContext());
        // Light colors are applied only when the second " _ " field of the first theme row is "0".
        if (database.listTheme().get(0).split(" _ ")[1].equals("0")) {
            lightMode();
        }

        // Read once per view, so a language change takes effect the next time the view is created.
        language = database.listLanguage();

        txtFavoriteTitle.setText(lang.getListLanguage().get(13));
        txtWatchList.setText(lang.getListLanguage().get(14));
        txtIWatched.setText(lang.getListLanguage().get(15));

        listImage = database.listImage(WATCH_LIST);

        // The first load is the watch list, which matches isWatchList being set to true in init.
        getWatchList();

        if (favoriteFilmList.size() == 0) {
            txtInfo.setVisibility(View.VISIBLE);
            txtInfo.setText(lang.getListLanguage().get(16));
        }

        // Each tab shows its own underline, hides the other and reloads; tapping the tab already
        // shown reloads it from scratch.
        lLayoutWatchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lLayoutWatchListBottomLine.setVisibility(View.VISIBLE);
                lLayoutIWatchedBottomLine.setVisibility(View.INVISIBLE);
                getWatchList();
            }
        });

        lLayoutIWatched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lLayoutIWatchedBottomLine.setVisibility(View.VISIBLE);
                lLayoutWatchListBottomLine.setVisibility(View.INVISIBLE);
                getIWatched();
            }
        });

        // Poll once a second so the list reloads when its size in the database changes.
        polling = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs for as long as this view is shown and the parent fragment's context equals
                // this fragment's context. The sleep sets a one-second interval between checks.
                while(polling == Thread.currentThread() && getParentFragment() != null && getParentFragment().getContext().equals(getContext())) {
                    handler.sendEmptyMessage(0);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Started after the first load, so filmCount already holds the row count when the first
        // check runs.
        polling.start();

        return view;
    }

    private void lightMode() {
        cLayoutBackground.setBackgroundColor(getActivity().getResources().getColor(R.color.colorGray));
        txtFavoriteTitle.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtWatchList.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtIWatched.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtInfo.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        lLayoutWatchListBottomLine.setBackgroundColor(getActivity().getResources().getColor(R.color.colorBlack));
        lLayoutIWatchedBottomLine.setBackgroundColor(getActivity().getResources().getColor(R.color.colorBlack));
    }

    private void init(View view) {
        rViewFavoriteFilm = view.findViewById(R.id.rViewFavoriteFilm);
        lLayoutWatchList = view.findViewById(R.id.lLayoutWatchList);
        lLayoutIWatched = view.findViewById(R.id.lLayoutIWatched);
        lLayoutWatchListBottomLine = view.findViewById(R.id.lLayoutWatchListBottomLine);
        lLayoutIWatchedBottomLine = view.findViewById(R.id.lLayoutIWatchedBottomLine);
        txtInfo = view.findViewById(R.id.txtInfo);
        txtFavoriteTitle = view.findViewById(R.id.txtFavoriteTitle);
        txtWatchList = view.findViewById(R.id.txtWatchList);
        txtIWatched = view.findViewById(R.id.txtIWatched);
        cLayoutBackground = view.findViewById(R.id.cLayoutBackground);

        isWatchList = true;

        lang = new Language(getActivity());
        requestQueue = Volley.newRequestQueue(getActivity());
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        favoriteFilmAdapter = new FavoriteFilmAdapter(favoriteFilmList, getActivity());
        rViewFavoriteFilm.setLayoutManager(layoutManager);
        rViewFavoriteFilm.setItemAnimator(new DefaultItemAnimator());
        rViewFavoriteFilm.setAdapter(favoriteFilmAdapter);
    }

    private void getWatchList() {
        // Clears the rows and the count, and drops the answers of an earlier load still on their
        // way, before new requests go out, so only responses from this load fill the empty list.
        requestQueue.cancelAll(this);
        favoriteFilmList.clear();
        filmCount = 0;

        isWatchList = true;

        Database database = new Database(getActivity());
        List<String> watchList = database.list(WATCH_LIST);
        listImage = database.listImage(WATCH_LIST);

        for (int i = 0; i < watchList.size(); i++) {
            // Rows are split on " _ " and the first field is taken as the film id; i travels with
            // the request so the response picks image i of listImage.
            String id = watchList.get(i).split(" _ ")[0];
            getFilmDetail(id, i);
            // filmCount counts requests sent, not responses, so a request that fails still counts
            // and does not cause a reload.
            filmCount++;
        }

        // Requests answer later, so the list is still empty here: this refresh shows the cleared
        // list, and the info text stays up until the first response hides it.
        favoriteFilmAdapter.notifyDataSetChanged();

        if (favoriteFilmList.size() == 0) {
            txtInfo.setVisibility(View.VISIBLE);
            txtInfo.setText(lang.getListLanguage().get(16));
        } else {
            txtInfo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same flow as getWatchList for the watched category.
     */
    private void getIWatched() {
        requestQueue.cancelAll(this);
        favoriteFilmList.clear();
        filmCount = 0;

        isWatchList = false;

        Database database = new Database(getActivity());
        List<String> iWatched = database.list(I_WATCHED);
        listImage = database.listImage(I_WATCHED);

        for (int i = 0; i < iWatched.size(); i++) {
            String id = iWatched.get(i).split(" _ ")[0];
            getFilmDetail(id, i);
            filmCount++;
        }

        favoriteFilmAdapter.notifyDataSetChanged();

        if (favoriteFilmList.size() == 0) {
            txtInfo.setVisibility(View.VISIBLE);
            txtInfo.setText(lang.getListLanguage().get(16));
        }
    }

    private void getFilmDetail(String id, final int imagePosition) {
        // The film id and the language field are joined into the query string.
        final String url = "https://api.themoviedb.org/3/movie/" + id + "?api_key=YOUR_API_KEY&language=" + language;

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    filmName = response.getString("title");

                    filmGenre = "";
                    // getString returns the number as text, which Double.parseDouble turns back
                    // into a number below, so 7.5 becomes "7.5" and then 7.5 again.
                    String filmScore = response.getString("vote_average");

                    JSONArray array = response.getJSONArray("genres");
                    // Genre names are joined with ", ": genres named Drama and Crime give "Drama,
                    // Crime", and an empty array leaves "".
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String genreName = object.getString("name");
                        if (filmGenre.equals(""))
                            filmGenre = genreName;
                        else
                            filmGenre += ", " + genreName;
                    }

                    // Rows are appended in the order responses arrive, which can differ from the
                    // database order; the image still matches because imagePosition was fixed when
                    // the request was made. A JSONException skips the row, so the list can end up
                    // shorter than filmCount.
                    favoriteFilmList.add(new FilmModel(id, listImage.get(imagePosition), filmName, Double.parseDouble(filmScore), filmGenre));
                    favoriteFilmAdapter.notifyDataSetChanged();

                    if (favoriteFilmList.size() == 0) {
                        txtInfo.setVisibility(View.VISIBLE);
                        txtInfo.setText(lang.getListLanguage().get(16));
                    } else {
                        txtInfo.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // The tag lets requestQueue.cancelAll(this) in the next load drop this request before its
        // response is delivered.
        objectRequest.setTag(this);
        requestQueue.add(objectRequest);
    }

    /**
     * Runs on the thread whose looper it was bound to when created, so the database checks and
     * reloads that touch the views happen there, while the polling thread only sends message 0.
     * Only counts are compared: if one of three saved films is removed, the new count of 2 differs
     * from filmCount 3 and the list reloads, but swapping one film for another keeps the count and
     * causes no reload. Messages that arrive once getActivity() is null are skipped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && getActivity() != null) {
                if (isWatchList) {
                    List<String> watchList = new Database(getActivity()).list(WATCH_LIST);
                    if (filmCount != watchList.size()) {
                        getWatchList();
                    }
                } else {
                    List<String> iWatched = new Database(getActivity()).list(I_WATCHED);
                    if (filmCount != iWatched.size()) {
                        getIWatched();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the field to null ends the polling loop at its next check, within about a
        // second; a thread from an earlier view also ends once the field holds a newer thread.
        polling = null;
        // Stops this view's queue; init creates a new one when the view is created again.
        requestQueue.stop();
    }
}
