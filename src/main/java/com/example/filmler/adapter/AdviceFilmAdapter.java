/*
 * Feeds film cards to a CardStack, each card showing a FilmModel's name, genre and poster. The
 * card count and the card data come from the given film list rather than from the ArrayAdapter's
 * own String storage. Every card event callback is implemented as a no-op.
 */
package com.example.filmler.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.filmler.R;
import com.example.filmler.model.FilmModel;
import com.wenchao.cardstack.CardStack;

import java.util.List;

public class AdviceFilmAdapter extends ArrayAdapter<String> implements CardStack.CardEventListener {

    /**
     * Backs both getCount and getView. It is kept by reference, so changes made to the caller's
     * list show up on the next redraw.
     */
    List<FilmModel> card_list;
    Activity activity;

    public AdviceFilmAdapter(Context context, int textViewResourceId, List<FilmModel> card_list,Activity activity) {
        // The super constructor is given no items, so the card count comes from the getCount
        // override below and not from ArrayAdapter's storage.
        super(context, textViewResourceId);
        this.card_list=card_list;
        this.activity=activity;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // Fills the passed-in view instead of inflating one, so contentView must already contain
        // these three ids.
        TextView txtFilmName = contentView.findViewById(R.id.txtFilmName);
        TextView txtFilmGenre = contentView.findViewById(R.id.txtFilmGenre);
        ImageView imgPoster = contentView.findViewById(R.id.imgPoster);

        txtFilmName.setText(card_list.get(position).getFilmName());
        txtFilmGenre.setText(card_list.get(position).getFilmGenre());
        Glide.with(activity).load(card_list.get(position).getPosterLink()).into(imgPoster);

        return contentView;
    }

    @Override
    public int getCount() {
        return card_list.size();
    }


    @Override
    public void topCardTapped() {
    }

    @Override
    public boolean swipeEnd(int i, float v) {
        // Each card callback in this class does nothing, and the boolean ones all return false.
        return false;
    }

    @Override
    public boolean swipeStart(int i, float v) {
        return false;
    }

    @Override
    public boolean swipeContinue(int i, float v, float v1) {
        return false;
    }

    @Override
    public void discarded(int i, int i1) {
    }
}
