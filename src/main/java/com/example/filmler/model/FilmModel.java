/*
 * Carries one film's id, name, vote and genre, with a poster given either as a link or as raw
 * bytes. Each constructor fills only one poster form, so the other poster getter returns null for
 * that object. No setters exist, so all fields keep their constructor values.
 */
package com.example.filmler.model;

public class FilmModel
{
    private String filmId,
            posterLink, filmName,
            filmGenre;
    private double filmVote;
    /**
     * Stored as the array passed in, without copying, and getPoster returns that same array.
     */
    private byte[] poster;

    public FilmModel(String filmId, String posterLink, String filmName, double filmVote, String filmGenre) {
        this.filmId = filmId;
        this.posterLink = posterLink;
        this.filmName = filmName;
        this.filmVote = filmVote;
        this.filmGenre = filmGenre;
    }

    public FilmModel(String filmId, byte[] poster, String filmName, double filmVote, String filmGenre) {
        this.filmId = filmId;
        this.poster = poster;
        this.filmName = filmName;
        this.filmVote = filmVote;
        this.filmGenre = filmGenre;
    }

    public String getFilmId() {
        return filmId;
    }

    public String getPosterLink() {
        return posterLink;
    }

    public String getFilmName() {
        return filmName;
    }

    public double getFilmVote() {
        return filmVote;
    }

    public String getFilmGenre() {
        return filmGenre;
    }

    public byte[] getPoster() {
        return poster;
    }
}
