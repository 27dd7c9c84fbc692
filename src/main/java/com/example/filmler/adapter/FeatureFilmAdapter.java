/*
 * Shows featured films as clickable posters, each with a film name and a heading that is the same
 * for every row. Tapping a poster opens FilmActivity for that film. The theme mode is read once at
 * construction. The heading text comes from a Language instance that is created on each bind.
 */
package com.example.filmler.adapter;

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
import com.example.filmler.language.Language;
import com.example.filmler.model.FilmModel;

import java.util.List;

public class FeatureFilmAdapter extends RecyclerView.Adapter<FeatureFilmAdapter.MyViewHolder> {

    private List<FilmModel> featureFilmList;
    private Activity activity;
    /**
     * Text after " _ " in the first listTheme entry. The constructor throws if that list is empty
     * or the entry lacks the separator.
     */
    private String mode;

    public FeatureFilmAdapter(List<FilmModel> featureFilmList,Activity activity){
        this.featureFilmList=featureFilmList;
        this.activity=activity;

        mode=new Database(activity).listTheme().get(0).split(" _ ")[1];
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_featured_film,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final FilmModel featureFilm=featureFilmList.get(position);
        // Created on every bind, though only one fixed entry of its list is used, so every row
        // shows the same heading.
        Language language=new Language(activity);

        if (mode.equals("0")){
        }

        Glide.with(activity).load(featureFilm.getPosterLink()).into(holder.imgPoster);
        holder.txtFilmName.setText(featureFilm.getFilmName());
        // Index 37 must exist in the language list, or get throws IndexOutOfBoundsException.
        holder.txtTitleFeature.setText(language.getListLanguage().get(37));

        // Only the poster responds to taps; the name and the heading do not. Because featureFilm
        // is final, the listener always opens the film that was bound here.
        holder.imgPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, FilmActivity.class);
                // Same payload as FavoriteFilmAdapter: the film id followed by a fixed "0".
                intent.putExtra("data",new String[]{featureFilm.getFilmId(),"0"});
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return featureFilmList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView imgPoster;
        TextView txtFilmName;
        TextView txtTitleFeature;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imgPoster=itemView.findViewById(R.id.imgPoster);
            txtFilmName=itemView.findViewById(R.id.txtFilmName);
            txtTitleFeature=itemView.findViewById(R.id.txtTitleFeature);
        }
    }
}
