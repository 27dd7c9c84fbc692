/*
 * Builds a screen of nineteen genre labels under a title, colors it for the stored theme, fills
 * the labels with localized genre names and opens the film list for the tapped genre. onCreateView
 * drives everything in order: init binds the views and creates lang, the theme row may switch the
 * screen to light colors, the title and getGenre take their text from lang, and each label then
 * gets a click listener. A tap calls selectGenre with the label's index, which starts
 * FilmListActivity with that index inside an int array under the key "data". Each label uses the
 * same index in getGenre and in its listener, so the shown name and the sent index refer to the
 * same row of lang.getGenre().
 */
package com.example.filmler.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.filmler.R;
import com.example.filmler.activity.FilmListActivity;
import com.example.filmler.database.Database;
import com.example.filmler.language.Language;

public class CategoryFragment extends Fragment {
    /**
     * One label per genre, in the order of the rows of lang.getGenre(); txtTitle holds the
     * heading. All stay null until init binds them.
     */
    TextView txtAction, txtAdventure, txtAnimation, txtComedy, txtCrime, txtDocumentary, txtDrama, txtFamily, txtFantastic,
            txtHistory, txtHorror, txtMusic, txtMystery, txtRomance, txtScienceFiction, txtTVMovie, txtThriller, txtWar, txtWestern, txtTitle;
    /**
     * Background container; only lightMode recolors it.
     */
    LinearLayout lLayoutBackground;

    /**
     * Source of the localized strings and genre names; it is null until init creates it.
     */
    Language lang;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerView, Bundle bundle) {
        // Inflated without attaching, because the fragment host adds the returned view to
        // containerView itself.
        View view = inflater.inflate(R.layout.fragment_category, containerView, false);
        init(view);

        // Theme check: the first theme row is split on " _ " and its second field is compared with
        // "0"; only on a match are the light colors applied, otherwise the layout's own colors
        // stay. A row without " _ " has no second field and throws ArrayIndexOutOfBoundsException
        // here, and an empty theme list fails on get(0).
        if (new Database(getActivity()).listTheme().get(0).split(" _ ")[1].equals("0")) {
            lightMode();
        }

        // The heading is entry 12 of lang's string list, so changing the order of that list
        // changes this title.
        txtTitle.setText(lang.getListLanguage().get(12));

        // Must run after init, because it reads lang, which init creates.
        getGenre();

        // Each listener passes the fixed index of its label, and that index must equal the row
        // getGenre uses for the same label, or the screen shows one genre's name and opens
        // another. For example, Action shows row 0 and sends 0.
        txtAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(0);
            }
        });

        txtAdventure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(1);
            }
        });

        txtAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(2);
            }
        });

        // Comedy is row 3 in getGenre, so a tap here sends {0, 3}.
        txtComedy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(3);
            }
        });

        txtCrime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(4);
            }
        });

        txtDocumentary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(5);
            }
        });

        txtDrama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(6);
            }
        });

        txtFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(7);
            }
        });

        txtFantastic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(8);
            }
        });

        txtHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(9);
            }
        });

        txtHorror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(10);
            }
        });

        txtMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(11);
            }
        });

        txtMystery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(12);
            }
        });

        txtRomance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(13);
            }
        });

        txtScienceFiction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(14);
            }
        });

        txtTVMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(15);
            }
        });

        txtThriller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(16);
            }
        });

        txtWar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(17);
            }
        });

        // Western is the last row at index 18; the indices run from 0 to 18 with no gaps, one per
        // label.
        txtWestern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGenre(18);
            }
        });

        return view;
    }

    /**
     * Binds every view and creates lang. onCreateView calls this before anything that touches the
     * views or lang.
     */
    private void init(View v) {
        txtTitle = v.findViewById(R.id.txtSettingsTitle);
        lLayoutBackground = v.findViewById(R.id.lLayoutBackground);
        txtAction = v.findViewById(R.id.txtAction);
        txtAdventure = v.findViewById(R.id.txtAdventure);
        txtAnimation = v.findViewById(R.id.txtAnimation);
        txtComedy = v.findViewById(R.id.txtComedy);
        txtCrime = v.findViewById(R.id.txtCrime);
        txtDocumentary = v.findViewById(R.id.txtDocumentary);
        txtDrama = v.findViewById(R.id.txtDrama);
        txtFamily = v.findViewById(R.id.txtFamily);
        txtFantastic = v.findViewById(R.id.txtFantastic);
        txtHistory = v.findViewById(R.id.txtHistory);
        txtHorror = v.findViewById(R.id.txtHorror);
        txtMusic = v.findViewById(R.id.txtMusic);
        txtMystery = v.findViewById(R.id.txtMystery);
        txtRomance = v.findViewById(R.id.txtRomance);
        txtScienceFiction = v.findViewById(R.id.txtScienceFiction);
        txtTVMovie = v.findViewById(R.id.txtTVMovie);
        txtThriller = v.findViewById(R.id.txtThriller);
        txtWar = v.findViewById(R.id.txtWar);
        txtWestern = v.findViewById(R.id.txtWestern);

        // lang is built from the hosting activity, so init has to run while the fragment is
        // attached and getActivity() is not null.
        lang = new Language(getActivity());
    }

    /**
     * Applies the light palette: black text on white genre labels over a gray background, with a
     * black title. It runs only when the theme check in onCreateView matches, and only after init,
     * because it writes to every bound view. Each color is looked up again from the activity's
     * resources for every view.
     */
    private void lightMode() {
        txtTitle.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        lLayoutBackground.setBackgroundColor(getActivity().getResources().getColor(R.color.colorGray));

        txtAction.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtAdventure.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtAnimation.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtComedy.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtCrime.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtDocumentary.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtDrama.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtFamily.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtFantastic.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtHistory.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtHorror.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtMusic.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtMystery.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtRomance.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtScienceFiction.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtTVMovie.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtThriller.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtWar.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));
        txtWestern.setBackgroundColor(getActivity().getResources().getColor(R.color.colorWhite));

        txtAction.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtAdventure.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtAnimation.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtComedy.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtCrime.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtDocumentary.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtDrama.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtFamily.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtFantastic.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtHistory.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtHorror.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtMusic.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtMystery.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtRomance.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtScienceFiction.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtTVMovie.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtThriller.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtWar.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
        txtWestern.setTextColor(getActivity().getResources().getColor(R.color.colorBlack));
    }

    /**
     * Opens FilmListActivity for one genre. The extra "data" is an int array whose first element
     * is always 0 and whose second is the genre index, so Horror at position 10 sends {0, 10}.
     * Changing the key or the order of the two elements changes what FilmListActivity receives.
     */
    private void selectGenre(int position) {
        int[] data = new int[]{0, position};

        Intent intent = new Intent(getActivity(), FilmListActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
        // Replaces the default transition with a slide: the new screen enters from the right while
        // this one leaves to the left. It has to follow startActivity to apply to that transition.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Sets each label to element 1 of its row in lang.getGenre(): row i fills label i, so row 14
     * fills the science fiction label. lang.getGenre() is called once per label, nineteen times in
     * all. There must be at least nineteen rows with at least two elements each; otherwise an
     * ArrayIndexOutOfBoundsException stops onCreateView.
     */
    private void getGenre() {
        txtAction.setText(lang.getGenre()[0][1]);
        txtAdventure.setText(lang.getGenre()[1][1]);
        txtAnimation.setText(lang.getGenre()[2][1]);
        txtComedy.setText(lang.getGenre()[3][1]);
        txtCrime.setText(lang.getGenre()[4][1]);
        txtDocumentary.setText(lang.getGenre()[5][1]);
        txtDrama.setText(lang.getGenre()[6][1]);
        txtFamily.setText(lang.getGenre()[7][1]);
        txtFantastic.setText(lang.getGenre()[8][1]);
        txtHistory.setText(lang.getGenre()[9][1]);
        txtHorror.setText(lang.getGenre()[10][1]);
        txtMusic.setText(lang.getGenre()[11][1]);
        txtMystery.setText(lang.getGenre()[12][1]);
        txtRomance.setText(lang.getGenre()[13][1]);
        txtScienceFiction.setText(lang.getGenre()[14][1]);
        txtTVMovie.setText(lang.getGenre()[15][1]);
        txtThriller.setText(lang.getGenre()[16][1]);
        txtWar.setText(lang.getGenre()[17][1]);
        txtWestern.setText(lang.getGenre()[18][1]);
    }
}
