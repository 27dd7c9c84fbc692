/*
 * Builds the settings screen from the stored theme flag and language, then reacts to taps. theme()
 * and language() each open a dialog whose OK writes the choice to Database and updates this screen
 * at once. Back returns to MainActivity with a slide animation. Two further handlers open store
 * pages. The order in onCreate matters: views are bound first, colors applied next, and labels and
 * lang built last.
 */
package com.example.filmler.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.filmler.R;
import com.example.filmler.database.Database;
import com.example.filmler.language.Language;

/**
 * Settings screen for theme and language. Choices are stored in Database, and every label is read
 * by index from lang. The public methods taking a View have the onClick signature.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Bound once in init(). lightMode, darkMode and selectedLanguage all write to these fields, so
     * init must run before any of them.
     */
    LinearLayout lLayoutTheme, lLayoutLanguage, lLayoutBackground, lLayoutTopBar;
    ImageView imgTheme, imgBack, imgLanguage;
    TextView txtSettingsTitle, txtTitleTheme, txtMode, txtTitleLanguage, txtLanguage, txtTitleFeedback, txtFeedback, txtTitleOtherApps;
    /**
     * A fresh instance is made each time the language changes, so dialogs opened later get labels
     * in the new language.
     */
    Language lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        init();

        Database db = new Database(this);
        // get(0) needs at least one theme row; an empty list throws IndexOutOfBoundsException
        // here.
        String theme = db.listTheme().get(0);
        // The second field is the flag. "0" picks light mode, and any other value, such as "1",
        // picks dark mode.
        String [] itemArray = theme.split(" _ ");
        if(itemArray[1].equals("0")){
            lightMode();
        }
        else{
            darkMode();
        }

        // This also creates lang, which theme() and language() read. Until it runs, lang is null.
        selectedLanguage(itemArray);

    }

    /**
     * This must follow setContentView, because findViewById searches the inflated layout. Called
     * earlier, it would leave every field null.
     */
    private void init() {
        lLayoutTheme = findViewById(R.id.lLayoutTheme);
        lLayoutLanguage = findViewById(R.id.lLayoutLanguage);
        lLayoutBackground = findViewById(R.id.lLayoutBackground);
        lLayoutTopBar = findViewById(R.id.lLayoutTopBar);
        imgTheme = findViewById(R.id.imgTheme);
        imgBack = findViewById(R.id.imgBack);
        imgLanguage = findViewById(R.id.imgLanguage);
        txtSettingsTitle = findViewById(R.id.txtSettingsTitle);
        txtTitleTheme = findViewById(R.id.txtTitleTheme);
        txtMode = findViewById(R.id.txtMode);
        txtTitleLanguage = findViewById(R.id.txtTitleLanguage);
        txtLanguage = findViewById(R.id.txtLanguage);
        txtTitleFeedback = findViewById(R.id.txtTitleFeedback);
        txtFeedback = findViewById(R.id.txtFeedback);
        txtTitleOtherApps = findViewById(R.id.txtTitleOtherApps);
    }

    /**
     * This mirrors darkMode view for view. A view recolored in one method also needs a matching
     * line in the other, or switching themes leaves it in the old colors.
     */
    private void lightMode() {
        imgTheme.setImageDrawable(getResources().getDrawable(R.drawable.ic_sunny_black));
        imgLanguage.setImageDrawable(getResources().getDrawable(R.drawable.ic_language_black));
        lLayoutBackground.setBackgroundColor(getResources().getColor(R.color.colorGray));
        imgBack.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_back_black));
        txtSettingsTitle.setTextColor(getResources().getColor(R.color.colorBlack));
        txtTitleTheme.setTextColor(getResources().getColor(R.color.colorBlack));
        txtMode.setTextColor(getResources().getColor(R.color.colorBlack));
        txtTitleLanguage.setTextColor(getResources().getColor(R.color.colorBlack));
        txtLanguage.setTextColor(getResources().getColor(R.color.colorBlack));
        txtTitleFeedback.setTextColor(getResources().getColor(R.color.colorBlack));
        txtFeedback.setTextColor(getResources().getColor(R.color.colorBlack));
        txtTitleOtherApps.setTextColor(getResources().getColor(R.color.colorBlack));
    }

    private void darkMode() {
        imgTheme.setImageDrawable(getResources().getDrawable(R.drawable.ic_moon_white));
        imgLanguage.setImageDrawable(getResources().getDrawable(R.drawable.ic_language_white));
        lLayoutBackground.setBackgroundColor(getResources().getColor(R.color.darkBackground));
        imgBack.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_back_white));
        txtSettingsTitle.setTextColor(getResources().getColor(R.color.colorWhite));
        txtTitleTheme.setTextColor(getResources().getColor(R.color.colorWhite));
        txtMode.setTextColor(getResources().getColor(R.color.colorWhite));
        txtTitleLanguage.setTextColor(getResources().getColor(R.color.colorWhite));
        txtLanguage.setTextColor(getResources().getColor(R.color.colorWhite));
        txtTitleFeedback.setTextColor(getResources().getColor(R.color.colorWhite));
        txtFeedback.setTextColor(getResources().getColor(R.color.colorWhite));
        txtTitleOtherApps.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    /**
     * Routes the back button through onBackPressed so the on-screen arrow and the system back key
     * take the same path and animation.
     */
    public void backActivity(View view) {
        onBackPressed();
    }

    /**
     * Starts MainActivity, whose onCreate reads the stored theme and language when it builds the
     * screen. finish() then removes this screen from the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * The flag is read again here, not taken from onCreate, because an earlier OK in this dialog
     * may already have changed it.
     */
    public void theme(View view) {
        Database db = new Database(this);
        String theme = db.listTheme().get(0);
        String [] itemArray = theme.split(" _ ");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View mView = getLayoutInflater().inflate(R.layout.alert_diyalog_theme, null);

        RadioButton radioButtonDark = mView.findViewById(R.id.radioButtonDark);
        RadioButton radioButtonLight = mView.findViewById(R.id.radioButtonLight);
        TextView txtDialogTitle = mView.findViewById(R.id.txtSettingsTitle);
        TextView txtCancel = mView.findViewById(R.id.txtCancel);
        TextView txtOk = mView.findViewById(R.id.txtOk);
        LinearLayout lLayoutDialogBackground = mView.findViewById(R.id.lLayoutBackground);

        // These indices must match the order of Language's list. 29 and 30 are the same light and
        // dark labels that selectedLanguage puts on the mode line, so the dialog and the screen
        // agree.
        radioButtonDark.setText(lang.getListLanguage().get(30));
        radioButtonLight.setText(lang.getListLanguage().get(29));
        txtDialogTitle.setText(lang.getListLanguage().get(28));
        txtCancel.setText(lang.getListLanguage().get(8));
        txtOk.setText(lang.getListLanguage().get(32));

        // Only the light flag repaints the dialog. For any other flag the dialog keeps the colors
        // its layout defines.
        if(itemArray[1].equals("0")){
            radioButtonLight.setChecked(true);
            radioButtonDark.setTextColor(getResources().getColor(R.color.colorBlack));
            radioButtonLight.setTextColor(getResources().getColor(R.color.colorBlack));
            txtDialogTitle.setTextColor(getResources().getColor(R.color.colorBlack));
            txtCancel.setTextColor(getResources().getColor(R.color.colorBlack));
            txtOk.setTextColor(getResources().getColor(R.color.colorBlack));
            lLayoutDialogBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
        else{
            radioButtonDark.setChecked(true);
        }

        builder.setView(mView);
        // dialog is final so the click listeners below can close it. db and the radio buttons are
        // effectively final locals and are captured the same way.
        final AlertDialog dialog = builder.create();
        dialog.show();

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new colors are applied, the flag is written and the mode label is changed in
                // one step, so the screen matches the stored value without a restart.
                if(radioButtonDark.isChecked()){
                    darkMode();
                    db.updateTheme("1");
                    txtMode.setText(lang.getListLanguage().get(30));
                }
                else{
                    lightMode();
                    db.updateTheme("0");
                    txtMode.setText(lang.getListLanguage().get(29));
                }
                dialog.cancel();
            }
        });
    }

    /**
     * The theme flag is read only to color the dialog and to give selectedLanguage the right mode
     * label when the labels are rebuilt.
     */
    public void language(View view) {
        Database db = new Database(this);
        String theme = db.listTheme().get(0);
        String [] itemArray = theme.split(" _ ");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View mView = getLayoutInflater().inflate(R.layout.alert_dialog_language, null);

        RadioButton radioButtonTurkish = mView.findViewById(R.id.radioButtonTurkish);
        RadioButton radioButtonEnglish = mView.findViewById(R.id.radioButtonEnglish);
        RadioButton radioButtonGerman = mView.findViewById(R.id.radioButtonGerman);
        RadioButton radioButtonPortuguese = mView.findViewById(R.id.radioButtonPortuguese);
        TextView txtDialogTitle = mView.findViewById(R.id.txtSettingsTitle);
        TextView txtCancel = mView.findViewById(R.id.txtCancel);
        TextView txtOk = mView.findViewById(R.id.txtOk);
        LinearLayout lLayoutDialogBackground = mView.findViewById(R.id.lLayoutBackground);

        txtDialogTitle.setText(lang.getListLanguage().get(26));
        txtCancel.setText(lang.getListLanguage().get(8));
        txtOk.setText(lang.getListLanguage().get(32));

        if(itemArray[1].equals("0")){
            radioButtonTurkish.setTextColor(getResources().getColor(R.color.colorBlack));
            radioButtonEnglish.setTextColor(getResources().getColor(R.color.colorBlack));
            radioButtonGerman.setTextColor(getResources().getColor(R.color.colorBlack));
            radioButtonPortuguese.setTextColor(getResources().getColor(R.color.colorBlack));
            txtDialogTitle.setTextColor(getResources().getColor(R.color.colorBlack));
            txtCancel.setTextColor(getResources().getColor(R.color.colorBlack));
            txtOk.setTextColor(getResources().getColor(R.color.colorBlack));
            lLayoutDialogBackground.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }

        // The stored code is pre-selected, and each branch queries the database again. A code
        // other than the four leaves no button checked.
        if(db.listLanguage().equals("tr-TR")) radioButtonTurkish.setChecked(true);
        else if(db.listLanguage().equals("en-EN")) radioButtonEnglish.setChecked(true);
        else if(db.listLanguage().equals("de-DE")) radioButtonGerman.setChecked(true);
        else if(db.listLanguage().equals("pt-PT")) radioButtonPortuguese.setChecked(true);

        builder.setView(mView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no button is checked, nothing is written, and the labels below are rebuilt
                // for the unchanged language.
                if(radioButtonTurkish.isChecked()){
                    db.updateLanguage("tr-TR");
                }
                else if(radioButtonEnglish.isChecked()){
                    db.updateLanguage("en-EN");
                }
                else if(radioButtonGerman.isChecked()){
                    db.updateLanguage("de-DE");
                }
                else if(radioButtonPortuguese.isChecked()){
                    db.updateLanguage("pt-PT");
                }

                // This runs after the update, so the new lang is created once the choice is
                // written and every label on this screen is rewritten from it. itemArray still
                // holds the flag read when the dialog opened.
                selectedLanguage(itemArray);

                dialog.cancel();
            }
        });
    }

    public void feedback(View view) {
        // Any app that handles this https link, such as a browser or store app, can open the app's
        // listing.
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.filmler"));
        startActivity(myIntent);
    }

    public void otherApps(View view) {
        // Same pattern as feedback, but the link points to a developer page in the store.
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
        startActivity(myIntent);
    }

    /**
     * Rebuilds lang and rewrites every label on this screen. The mode label takes index 29 when the
     * flag is "0" and 30 for anything else.
     */
    private void selectedLanguage(String[] itemArray){
        lang = new Language(this);
        // This screen uses indices 26–31 and 34–36, and the dialogs also use 8 and 32. The list
        // must therefore reach index 36, or get() throws.
        txtTitleLanguage.setText(lang.getListLanguage().get(26));
        txtLanguage.setText(lang.getListLanguage().get(27));
        txtTitleTheme.setText(lang.getListLanguage().get(28));
        if(itemArray[1].equals("0")){
            txtMode.setText(lang.getListLanguage().get(29));
        }
        else{
            txtMode.setText(lang.getListLanguage().get(30));
        }
        txtSettingsTitle.setText(lang.getListLanguage().get(31));
        txtTitleFeedback.setText(lang.getListLanguage().get(34));
        txtFeedback.setText(lang.getListLanguage().get(35));
        txtTitleOtherApps.setText(lang.getListLanguage().get(36));
    }
}
