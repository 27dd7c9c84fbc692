/*
 * Turns a list of search results into rows of poster, film name and genre, and opens FilmActivity
 * when a row's card is tapped. A theme flag read from Database in the constructor decides, on each
 * bind, whether the row gets black text on a white background. Posters load through Glide into the
 * recycled holder's image view.
 */
package com.example.filmler.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.filmler.R;
import com.example.filmler.activity.FilmActivity;
import com.example.filmler.database.Database;
import com.example.filmler.model.FilmModel;

import java.util.List;

public class SearchFilmAdapter extends RecyclerView.Adapter<SearchFilmAdapter.MyViewHolder> {

    private List<FilmModel> searchFilmList;
    private Activity activity;
    private String mode;

    /**
     * Caches the row's views once per inflated layout; cardViewSearchRow is the click target and
     * lLayoutRow is the part whose background follows the theme.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtFilmName, txtFilmGenre;
        ImageView imgPoster;
        CardView cardViewSearchRow;
        LinearLayout lLayoutRow;

        MyViewHolder(View view) {
            super(view);
            imgPoster = view.findViewById(R.id.imgPoster);
            txtFilmName = view.findViewById(R.id.txtFilmName);
            txtFilmGenre = view.findViewById(R.id.txtFilmGenre);
            cardViewSearchRow = view.findViewById(R.id.cardViewSearchRow);
            lLayoutRow = view.findViewById(R.id.lLayoutRow);
        }
    }

    public SearchFilmAdapter(List<FilmModel> searchFilmList, Activity activity) {
        this.searchFilmList = searchFilmList;
        this.activity = activity;

        // The theme string is split on " _ " and its second part kept as mode; a missing first
        // entry or missing separator throws before any row is bound.
        Database database=new Database(this.activity);
        List<String> dataTheme = database.listTheme();
        mode = dataTheme.get(0).split(" _ ")[1];
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_search_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final FilmModel searchFilm = searchFilmList.get(position);

        // Mode "0" gives black name and genre text on a white row background; other values leave
        // the colours from custom_search_list untouched.
        if (mode.equals("0")){
            holder.txtFilmName.setTextColor(activity.getResources().getColor(R.color.colorBlack));
            holder.txtFilmGenre.setTextColor(activity.getResources().getColor(R.color.colorBlack));
            holder.lLayoutRow.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
        }

        Glide.with(activity).load(searchFilm.getPosterLink()).into(holder.imgPoster);
        holder.txtFilmName.setText(searchFilm.getFilmName());
        // Genre is shown as the model returns it, with no formatting here.
        holder.txtFilmGenre.setText(searchFilm.getFilmGenre());

        // The whole card, not just the poster, is clickable; the bound film is captured, and the
        // extra is a two-element array of film id and "0".
        holder.cardViewSearchRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, FilmActivity.class);
                intent.putExtra("data",new String[]{searchFilm.getFilmId(), "0"});
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count is the list's current size; a null list is not handled and throws.
        return searchFilmList.size();
    }
}
