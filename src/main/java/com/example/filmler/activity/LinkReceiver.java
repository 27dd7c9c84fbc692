/*
 * Turns an incoming VIEW link into a FilmActivity launch. It passes the text after the link's last
 * slash, together with "1", as a two-element String array under the "data" extra.
 */
package com.example.filmler.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.filmler.R;

public class LinkReceiver extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_receiver);

        // finish() only marks this activity to close, so the rest of onCreate still runs and
        // starts FilmActivity.
        finish();
        Intent intent = getIntent();
        String url = intent.getDataString();

        if(url != null){
            String action = intent.getAction();
            if(Intent.ACTION_VIEW.equals(action)){
                // the film id is the last path segment of the link
                String filmId = url.substring(url.lastIndexOf("/") + 1);
                Log.d("filmId",filmId);
                Intent intt = new Intent(LinkReceiver.this,FilmActivity.class);
                String [] filmSet = {filmId, "1"};
                intt.putExtra("data",filmSet);
                startActivity(intt);
            }
        }
    }
}
