/*
 * Holds the interface phrases, genre names and month names for one of four languages, chosen once
 * when the object is built from the language code stored in the app's Database. The constructor
 * reads that code and turns it into an index. It then points genre and months at the matching
 * fixed tables and fills listLanguage by calling exactly one of tr, en, de or pt. Callers read the
 * results through the three getters. Phrases are looked up by position, so every filler method
 * must add the same meanings in the same order. An unrecognised code leaves the list empty and
 * both genre and months null.
 */
package com.example.filmler.language;

import android.app.Activity;

import com.example.filmler.database.Database;

import java.util.ArrayList;
import java.util.List;

public class Language {
    /**
     * Each row pairs a numeric genre id, kept as a string, with its display name. The four genre
     * tables list the same 19 ids in the same order, so row i holds the same genre in every
     * language; for example, row 0 is id "28" in all of them.
     */
    private String[][] genreTR = new String[][]{{"28", "Aksiyon"}, {"12", "Macera"}, {"16", "Animasyon"}, {"35", "Komedi"}, {"80", "Suç"}, {"99", "Belgesel"}, {"18", "Dram"}, {"10751", "Aile"}, {"14", "Fantastik"}, {"36", "Tarih"}, {"27", "Korku"}, {"10402", "Müzik"}, {"9648", "Gizem"}, {"10749", "Romantik"}, {"878", "Bilim Kurgu"}, {"10770", "TV Film"}, {"53", "Gerilim"}, {"10752", "Savaş"}, {"37", "Vahşi Batı"}};
    private String[][] genreEN = new String[][]{{"28", "Action"}, {"12", "Adventure"}, {"16", "Animation"}, {"35", "Comedy"}, {"80", "Crime"}, {"99", "Documentary"}, {"18", "Drama"}, {"10751", "Family"}, {"14", "Fantasy"}, {"36", "History"}, {"27", "Horror"}, {"10402", "Music"}, {"9648", "Mystery"}, {"10749", "Romance"}, {"878", "Science Fiction"}, {"10770", "TV Movie"}, {"53", "Thriller"}, {"10752", "War"}, {"37", "Western"}};
    private String[][] genreDE = new String[][]{{"28", "Action"}, {"12", "Abenteuer"}, {"16", "Animation"}, {"35", "Komödie"}, {"80", "Krimi"}, {"99", "Dokumentarfilm"}, {"18", "Drama"}, {"10751", "Familie"}, {"14", "Fantasy"}, {"36", "Historie"}, {"27", "Horror"}, {"10402", "Musik"}, {"9648", "Mystery"}, {"10749", "Liebesfilm"}, {"878", "Science Fiction"}, {"10770", "TV-Film"}, {"53", "Thriller"}, {"10752", "Kriegsfilm"}, {"37", "Western"}};
    private String[][] genrePT = new String[][]{{"28", "Ação"}, {"12", "Aventura"}, {"16", "Animação"}, {"35", "Comédia"}, {"80", "Crime"}, {"99", "Documentário"}, {"18", "Drama"}, {"10751", "Família"}, {"14", "Fantasia"}, {"36", "História"}, {"27", "Terror"}, {"10402", "Música"}, {"9648", "Mistério"}, {"10749", "Romance"}, {"878", "Ficção científica"}, {"10770", "Cinema TV"}, {"53", "Thriller"}, {"10752", "Guerra"}, {"37", "Faroeste"}};
    /**
     * Month names in calendar order, one table per language with 12 entries each, so index 0 is
     * the first month and index 11 the last.
     */
    private String[] monthsTR = new String[]{"Ocak", "Şubat", "Mart", "Nisan", "Mayıs", "Haziran", "Temmuz", "Ağustos", "Eylül", "Ekim", "Kasım", "Aralık"};
    private String[] monthsEN = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    private String[] monthsDE = new String[]{"Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember"};
    private String[] monthsPT = new String[]{"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};
    /**
     * Filled once by the constructor, in the fixed order of the filler methods. Position is the
     * only key, so index 0 is "Daha fazla" in Turkish and "More" in English.
     */
    private List<String> listLanguage;
    /**
     * Refers to one of the four genre tables rather than a copy; it stays null when the stored
     * code matches none of the cases.
     */
    private String[][] genre;
    /**
     * Likewise refers to one of the four month tables, or is null for an unknown code.
     */
    private String[] months;

    public Language(Activity activity) {
        listLanguage = new ArrayList<>();
        Database database = new Database(activity);
        // The switch below compares this value exactly and case-sensitively, so "en-US" or "EN-en"
        // matches nothing. A null value would make the switch on a String throw
        // NullPointerException.
        String language = database.listLanguage();
        // Stays -1 when no code matches, and the second switch has no case for -1. For example,
        // "fr-FR" leaves listLanguage empty and genre and months null.
        int languageNo = -1;
        switch (language) {
            case "tr-TR":
                languageNo = 0;
                break;
            case "en-EN":
                languageNo = 1;
                break;
            case "de-DE":
                languageNo = 2;
                break;
            case "pt-PT":
                languageNo = 3;
                break;
        }
        // Each case sets genre, months and the phrase list together, so the three always describe
        // the same language.
        switch (languageNo) {
            case 0:
                genre = genreTR;
                months = monthsTR;
                tr();
                break;
            case 1:
                genre = genreEN;
                months = monthsEN;
                en();
                break;
            case 2:
                genre = genreDE;
                months = monthsDE;
                de();
                break;
            case 3:
                genre = genrePT;
                months = monthsPT;
                pt();
                break;
        }
    }

    /**
     * Returns the field itself, not a copy, so a caller that changes the list changes what later
     * callers of this instance see.
     */
    public List<String> getListLanguage() {
        return listLanguage;
    }

    /**
     * Returns the shared table array itself; writing into it changes that table for this instance.
     */
    public String[][] getGenre() {
        return genre;
    }

    public String[] getMonths() {
        return months;
    }

    //TR göre paremetreleri belirle
    private void tr() {
        // Index 0. This method adds 40 phrases, indexes 0 to 39, and each other filler method adds
        // the same count in the same order.
        listLanguage.add("Daha fazla");
        listLanguage.add("En İyiler");
        listLanguage.add("Popüler");
        listLanguage.add("Vizyondakiler");
        listLanguage.add("En İyi 20");
        listLanguage.add("Filmi");
        listLanguage.add("Bizi değerlendirin");
        listLanguage.add("Uygulamamızı beğendiyseniz bizi Google Play'de değerlendirebilirsiniz.");
        listLanguage.add("İptal");
        listLanguage.add("Rastgele");
        listLanguage.add("Film Ara");
        listLanguage.add("Aradığınız Film Bulunamadı");
        listLanguage.add("Kategori");
        listLanguage.add("Pano");
        // Indexes 14 and 15 pair with 18 and 19 below. In the English, German and Portuguese lists
        // those slots repeat the same words, but all four slots are still added so every later
        // index keeps its place.
        listLanguage.add("İzleyeceklerim");
        listLanguage.add("İzlediklerim");
        listLanguage.add("İzleyeceğim Filmler Yok");
        listLanguage.add("En İyi");
        listLanguage.add("İzleyeceğim");
        listLanguage.add("İzledim");
        // Index 20, the short form of minutes.
        listLanguage.add("dk");
        listLanguage.add("Genel Bakış");
        listLanguage.add("Oyuncu");
        listLanguage.add("Yazar");
        listLanguage.add("Yönetmen");
        listLanguage.add("Fragman");
        listLanguage.add("Dil");
        // Index 27, the name of this language in its own words; the other fillers put their own
        // language name at the same index.
        listLanguage.add("Türkçe");
        listLanguage.add("Tema");
        listLanguage.add("Açık");
        listLanguage.add("Koyu");
        listLanguage.add("Ayarlar");
        listLanguage.add("Tamam");
        // Index 33, the message for when no text exists in the chosen language.
        listLanguage.add("Seçilen dilde açıklama bulunamadı");
        listLanguage.add("Geri Bildirim");
        listLanguage.add("Uygulama için geri bildirimde bulunun");
        listLanguage.add("Diğer Uygulamalar");
        listLanguage.add("Önerilen");
        listLanguage.add("Şimdi Puanla");
        // Index 39, the last entry, so a valid list always has size 40.
        listLanguage.add("Daha Sonra");
    }

    //EN göre paremetreleri belirle
    private void en() {
        // English phrases in the same 40 positions as the Turkish list. Index 0 is "More", and an
        // index shared across languages must keep its meaning here.
        listLanguage.add("More");
        listLanguage.add("Best Of");
        listLanguage.add("Popular");
        listLanguage.add("Now Playing");
        listLanguage.add("Best Of 20");
        listLanguage.add("Film");
        listLanguage.add("Rate us");
        listLanguage.add("If you like our application, you can rate us on Google Play.");
        listLanguage.add("Cancel");
        listLanguage.add("Random");
        listLanguage.add("Search Film");
        listLanguage.add("Movie Not Found");
        listLanguage.add("Category");
        listLanguage.add("Dashboard");
        listLanguage.add("Watch List");
        listLanguage.add("I Watched");
        listLanguage.add("Watch List Not Found");
        listLanguage.add("Best Of");
        listLanguage.add("Watch List");
        listLanguage.add("I Watched");
        listLanguage.add("min");
        listLanguage.add("Overview");
        listLanguage.add("Cast");
        listLanguage.add("Writing");
        listLanguage.add("Director");
        listLanguage.add("Trailer");
        listLanguage.add("Language");
        // Index 27, matching "Türkçe" in the Turkish list.
        listLanguage.add("English");
        listLanguage.add("Theme");
        listLanguage.add("Light");
        listLanguage.add("Dark");
        listLanguage.add("Settings");
        listLanguage.add("Ok");
        listLanguage.add("No explanation was found in the selected language");
        listLanguage.add("Feedback");
        listLanguage.add("Give feedback for the app");
        listLanguage.add("Other Apps");
        listLanguage.add("Recommended");
        listLanguage.add("Rate Now");
        listLanguage.add("Later");
    }

    //DE göre paremetreleri belirle
    private void de() {
        // German phrases in the same 40 positions. An addition or removal here would shift every
        // later index for German users only.
        listLanguage.add("Mehr");
        listLanguage.add("Best Of");
        listLanguage.add("Beliebt");
        listLanguage.add("Jetzt spielen");
        listLanguage.add("Best Of 20");
        listLanguage.add("Film");
        listLanguage.add("Bewerten Sie uns");
        listLanguage.add("Wenn Ihnen unsere Anwendung gefällt, können Sie uns bei Google Play bewerten.");
        listLanguage.add("Abbrechen");
        listLanguage.add("Zufällig");
        listLanguage.add("Film suchen");
        listLanguage.add("Film nicht gefunden");
        listLanguage.add("Kategorie");
        listLanguage.add("Dashboard");
        listLanguage.add("Beobachtungsliste");
        listLanguage.add("Ich habe zugesehen");
        listLanguage.add("Watch-Liste Nicht Gefunden");
        listLanguage.add("Best Of");
        listLanguage.add("Beobachtungsliste");
        listLanguage.add("Ich habe zugesehen");
        listLanguage.add("min");
        listLanguage.add("Übersicht");
        listLanguage.add("Cast");
        listLanguage.add("Schreiben");
        listLanguage.add("Direktor");
        listLanguage.add("Trailer");
        listLanguage.add("Sprache");
        // Index 27, the German name of the language.
        listLanguage.add("Deutsch");
        listLanguage.add("Thema");
        listLanguage.add("Licht");
        listLanguage.add("Dunkel");
        listLanguage.add("Einstellungen");
        listLanguage.add("Ok");
        listLanguage.add("Keine Erklärung gefunden wurde, die in der ausgewählten Sprache");
        listLanguage.add("Feedback");
        listLanguage.add("Geben sie feedback für die app");
        listLanguage.add("Andere Apps");
        listLanguage.add("Ratsam");
        listLanguage.add("Jetzt bewerten");
        listLanguage.add("Später");
    }

    //PT göre paremetreleri belirle
    private void pt() {
        // Portuguese phrases in the same 40 positions. The order, not the wording, is what callers
        // depend on.
        listLanguage.add("Mais");
        listLanguage.add("Melhor de");
        listLanguage.add("Popular");
        listLanguage.add("Reproduzindo agora");
        listLanguage.add("Melhor de 20");
        listLanguage.add("Filme");
        listLanguage.add("Avalie nos");
        listLanguage.add("Se você gosta do nosso aplicativo, pode nos avaliar no Google Play.\n");
        listLanguage.add("Cancelar");
        listLanguage.add("Aleatorio");
        listLanguage.add("Pesquisar filme");
        listLanguage.add("Filme não encontrado");
        listLanguage.add("Categoria");
        listLanguage.add("Painel");
        listLanguage.add("Lista de observação");
        listLanguage.add("Eu assisti");
        listLanguage.add("Lista de observação não encontrada");
        listLanguage.add("Melhor de");
        listLanguage.add("Lista de observação");
        listLanguage.add("Eu assisti");
        listLanguage.add("min");
        listLanguage.add("Visão geral");
        listLanguage.add("Cast");
        listLanguage.add("Escrita");
        listLanguage.add("Diretor");
        listLanguage.add("Trailer");
        listLanguage.add("Idioma");
        // Index 27, the Portuguese name of the language.
        listLanguage.add("Português");
        listLanguage.add("Tema");
        listLanguage.add("Light");
        listLanguage.add("Escuro");
        listLanguage.add("Configurações");
        listLanguage.add("Ok");
        listLanguage.add("Não foi encontrada qualquer explicação na língua seleccionada");
        listLanguage.add("Comentários");
        listLanguage.add("Dê feedback para o aplicativo");
        listLanguage.add("Outros Aplicativos");
        listLanguage.add("Recomendado");
        listLanguage.add("Avalie Agora");
        // Index 39, the last of the 40 Portuguese entries, in line with the other lists.
        listLanguage.add("Mais tarde");
    }
}
