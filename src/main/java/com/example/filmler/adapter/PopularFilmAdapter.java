/*
 * Lists popular films as poster cards in a RecyclerView, loading each poster with Glide, setting
 * the film name and opening FilmActivity when the poster is tapped. The theme flag comes from
 * Database once, at construction, and decides on every bind whether the name text is recoloured.
 */
package com.example.filmler.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.filmler.R;
import com.example.filmler.activity.FilmActivity;
import com.example.filmler.database.Database;
import com.example.filmler.model.FilmModel;

import java.util.List;

public class PopularFilmAdapter extends RecyclerView.Adapter<PopularFilmAdapter.MyViewHolder> {

    private List<FilmModel> popularFilmList;
    private Activity activity;
    private String mode;

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtFilmName;
        ImageView imgPoster;

        MyViewHolder(View view) {
            super(view);
            imgPoster = view.findViewById(R.id.imgPoster);
            txtFilmName = view.findViewById(R.id.txtFilmName);
        }
    }

    public PopularFilmAdapter(List<FilmModel> popularFilmList, Activity activity) {
        this.popularFilmList = popularFilmList;
        this.activity = activity;

        // Mode is the part after " _ " in the first theme entry; if the list is empty or that
        // entry has no separator, the constructor throws.
        Database database=new Database(this.activity);
        List<String> dataTheme = database.listTheme();
        mode = dataTheme.get(0).split(" _ ")[1];

    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_poster_film, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final FilmModel popularFilm = popularFilmList.get(position);

        // Only mode "0" sets the name to black; any other value leaves the colour from
        // custom_poster_film.
        if (mode.equals("0")){
            holder.txtFilmName.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        }

        Glide.with(activity).load(popularFilm.getPosterLink()).into(holder.imgPoster);
        holder.txtFilmName.setText(popularFilm.getFilmName());

        // Uses the film captured at bind time rather than re-reading the list by position;
        // FilmActivity receives a two-element array of film id and "0" under "data".
        holder.imgPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, FilmActivity.class);
                intent.putExtra("data",new String[]{popularFilm.getFilmId(), "0"});
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One card per list element; the list must not be null.
        return popularFilmList.size();
    }
}
