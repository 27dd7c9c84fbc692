// Stand-in for TMDB's web API, used for local runs and tests (this is not TMDB's code):
// a made-up film catalogue, the same on every run (fixed seed, word lists in code).
package tmdb;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class Catalogue {

    public static final int[] GENRE_IDS = {28, 12, 16, 35, 80, 99, 18, 10751, 14, 36, 27, 10402, 9648, 10749, 878, 10770, 53, 10752, 37};
    public static final String[] GENRE_NAMES = {"Action", "Adventure", "Animation", "Comedy", "Crime", "Documentary", "Drama", "Family",
            "Fantasy", "History", "Horror", "Music", "Mystery", "Romance", "Science Fiction", "TV Movie", "Thriller", "War", "Western"};
    /** Genre ids the app does not know (10769 was TMDB's old "Foreign" genre). */
    public static final int[] UNKNOWN_GENRE_IDS = {10769, 99999};
    /**
     * The catalogue is a fixed set of 1000 made-up films, far fewer than TMDB's real catalogue, so
     * any list drawn from it runs out after a limited number of pages.
     */
    public static final int SIZE = 1000;
    public static final int RECENT_DAYS = 42;

    private static final String[] ADJECTIVES = {"Silent", "Broken", "Golden", "Last", "Hidden", "Crimson", "Endless", "Frozen", "Lost", "Wild",
            "Secret", "Distant", "Burning", "Dark", "Bright", "Hollow", "Iron", "Midnight", "Restless", "Forgotten", "Little", "Savage",
            "Quiet", "Electric", "Bitter", "Falling", "Glass", "Northern", "Paper", "Velvet"};
    private static final String[] NOUNS = {"River", "City", "Garden", "Kingdom", "Shadow", "Road", "Mountain", "Ocean", "Empire", "Letter",
            "Harbor", "Forest", "Machine", "Promise", "Storm", "Island", "Witness", "Horizon", "Dream", "Frontier", "Planet", "Heart",
            "Station", "Winter", "Summer", "Signal", "Desert", "Mirror", "Crown", "Journey"};
    private static final String[] FIRST = {"Anna", "Ben", "Clara", "David", "Elif", "Frank", "Grace", "Hasan", "Irene", "Jack", "Kemal",
            "Laura", "Mehmet", "Nora", "Oscar", "Paula", "Quinn", "Rosa", "Samuel", "Tara", "Umut", "Vera", "Walter", "Yasmin", "Zeynep"};
    private static final String[] LAST = {"Adams", "Baker", "Carter", "Demir", "Evans", "Fischer", "Garcia", "Hughes", "Ito", "Jensen",
            "Kaya", "Lopez", "Moreau", "Nolan", "Ortiz", "Park", "Quinlan", "Rossi", "Stone", "Turner", "Yilmaz", "Weber", "Novak"};
    private static final String[] VERBS = {"must find", "tries to escape", "returns to", "fights for", "discovers the truth about",
            "falls in love in", "searches for a way out of", "uncovers a plot in"};
    private static final String[][] CREW_JOBS = {{"Producer", "Production"}, {"Original Music Composer", "Sound"},
            {"Director of Photography", "Camera"}, {"Editor", "Editing"}, {"Writer", "Writing"}, {"Novel", "Writing"}};
    private static final String[] VIDEO_TYPES = {"Trailer", "Teaser", "Featurette", "Clip"};

    public static final class Film {
        public final int id, runtime, vote10, voteCount; // vote10: vote average times ten
        public final String title, overview, posterPath, backdropPath;
        public final double popularity;
        public final LocalDate releaseDate;
        public final int[] genreIds;
        public final List<Person> cast, crew;
        public final List<Video> videos;

        Film(int id, String title, String overview, String posterPath, String backdropPath, int vote10, int voteCount, double popularity,
             LocalDate releaseDate, int runtime, int[] genreIds, List<Person> cast, List<Person> crew, List<Video> videos) {
            this.id = id; this.title = title; this.overview = overview; this.posterPath = posterPath; this.backdropPath = backdropPath;
            this.vote10 = vote10; this.voteCount = voteCount; this.popularity = popularity; this.releaseDate = releaseDate;
            this.runtime = runtime; this.genreIds = genreIds; this.cast = cast; this.crew = crew; this.videos = videos;
        }

        public boolean hasGenre(int genre) {
            return contains(genreIds, genre);
        }
    }

    /** A cast member (role = character) or a crew member (role = job). */
    public static final class Person {
        public final String name, role, department, profilePath;

        Person(String name, String role, String department, String profilePath) {
            this.name = name; this.role = role; this.department = department; this.profilePath = profilePath;
        }
    }

    public static final class Video {
        public final String key, name, type;

        Video(String key, String name, String type) { this.key = key; this.name = name; this.type = type; }
    }

    private final List<Film> films = new ArrayList<>();
    private final Map<Integer, Film> byId = new HashMap<>();

    /** Builds the catalogue; only the dates of the ~60 recent films depend on {@code today}. */
    public Catalogue(LocalDate today) {
        Random rnd = new Random(20240531L);
        int[][] genres = new int[SIZE][];
        int[] band = new int[SIZE]; // vote band: 0 under 5, 1 under 6, 2 under 6.7, 3 at least 6.7
        boolean[] noPoster = new boolean[SIZE], noBackdrop = new boolean[SIZE], noOverview = new boolean[SIZE];
        int known = 0;
        for (int i = 0; i < SIZE; i++) {
            if (rnd.nextInt(100) < 3 || i == 11) {
                genres[i] = rnd.nextBoolean() ? new int[]{UNKNOWN_GENRE_IDS[rnd.nextInt(2)]} : UNKNOWN_GENRE_IDS.clone();
            } else {
                int n = 1 + (rnd.nextInt(100) < 60 ? 1 : 0) + (rnd.nextInt(100) < 25 ? 1 : 0);
                List<Integer> g = new ArrayList<>(List.of(GENRE_IDS[known++ % GENRE_IDS.length]));
                while (g.size() < n) {
                    int extra = GENRE_IDS[rnd.nextInt(GENRE_IDS.length)];
                    if (!g.contains(extra)) g.add(extra);
                }
                genres[i] = g.stream().mapToInt(Integer::intValue).toArray();
            }
            int r = rnd.nextInt(100);
            band[i] = r < 7 ? 0 : r < 17 ? 1 : r < 33 ? 2 : 3;
            noPoster[i] = rnd.nextInt(100) < 5;
            noBackdrop[i] = rnd.nextInt(100) < 5;
            noOverview[i] = rnd.nextInt(100) < 5;
        }
        // Make sure the first page of popular and of each genre has every kind of rule breaker.
        List<List<Integer>> pages = new ArrayList<>();
        List<Integer> first = new ArrayList<>();
        for (int i = 0; i < 20; i++) first.add(i);
        pages.add(first);
        for (int g : GENRE_IDS) {
            List<Integer> page = new ArrayList<>();
            for (int i = 0; i < SIZE && page.size() < 20; i++) if (contains(genres[i], g)) page.add(i);
            pages.add(page);
        }
        for (List<Integer> page : pages) {
            for (int kind = 0; kind < 6; kind++) {
                boolean found = false;
                for (int i : page) found |= kind < 3 ? band[i] == kind : (kind == 3 ? noPoster : kind == 4 ? noBackdrop : noOverview)[i];
                for (int k = page.size() - 1 - kind * 2; !found && k >= 0; k--) {
                    int i = page.get(k);
                    if (band[i] != 3 || noPoster[i] || noBackdrop[i] || noOverview[i]) continue;
                    if (kind < 3) band[i] = kind; else (kind == 3 ? noPoster : kind == 4 ? noBackdrop : noOverview)[i] = true;
                    found = true;
                }
            }
        }
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < SIZE; i++) ids.add(1000 + i * 3 + rnd.nextInt(3));
        Collections.shuffle(ids, rnd);
        Set<String> titles = new HashSet<>();
        LocalDate start = LocalDate.of(1970, 1, 1), end = LocalDate.of(2025, 10, 31);
        for (int i = 0; i < SIZE; i++) {
            int id = ids.get(i);
            String title = title(rnd, i);
            while (!titles.add(title)) title = title(rnd, i);
            String overview = noOverview[i] ? "" : pick(rnd, FIRST) + ", the " + pick(rnd, ADJECTIVES).toLowerCase() + " stranger, "
                    + pick(rnd, VERBS) + " the " + pick(rnd, NOUNS).toLowerCase() + " of " + pick(rnd, LAST) + ".";
            double popularity = Math.round((3000 * Math.exp(-i / 190.0) + 1) * 1000) / 1000.0;
            boolean recent = rnd.nextInt(100) < (i < 40 ? 25 : 6);
            int daysBack = rnd.nextInt(RECENT_DAYS);
            LocalDate date = start.plusDays(rnd.nextInt((int) (end.toEpochDay() - start.toEpochDay())));
            // TMDB's release dates are fixed, real dates, but here a film picked as recent gets a
            // date counted back from the given day, so which films count as recent moves with that
            // day.
            if (recent) date = today.minusDays(daysBack);
            while (!recent && date.isAfter(today.minusDays(RECENT_DAYS + 1))) date = date.minusYears(5);
            int voteCount = band[i] == 0 && rnd.nextBoolean() ? rnd.nextInt(10)
                    : (int) (popularity * (5 + rnd.nextInt(20))) + rnd.nextInt(200);
            int vote10 = voteCount == 0 ? 0 : band[i] == 0 ? 10 + rnd.nextInt(40) : band[i] == 1 ? 50 + rnd.nextInt(10)
                    : band[i] == 2 ? 60 + rnd.nextInt(7) : 67 + Math.min(rnd.nextInt(29), rnd.nextInt(29));
            List<Person> cast = new ArrayList<>();
            for (int n = 3 + rnd.nextInt(6); cast.size() < n; ) {
                cast.add(new Person(name(rnd), pick(rnd, FIRST) + (rnd.nextBoolean() ? " " + pick(rnd, LAST) : ""), "Acting", profile(rnd)));
            }
            List<Person> crew = new ArrayList<>();
            if (rnd.nextInt(100) >= 8) crew.add(new Person(name(rnd), "Director", "Directing", profile(rnd)));
            if (rnd.nextInt(100) >= 10) crew.add(new Person(name(rnd), "Screenplay", "Writing", profile(rnd)));
            for (String[] job : CREW_JOBS) if (rnd.nextInt(100) < (job[0].equals("Producer") ? 90 : 40)) {
                crew.add(new Person(name(rnd), job[0], job[1], profile(rnd)));
            }
            List<Video> videos = new ArrayList<>();
            if (rnd.nextInt(100) >= 15) {
                for (int n = 1 + rnd.nextInt(4), v = 0; v < n; v++) {
                    String type = v == 0 && rnd.nextInt(100) < 70 ? "Trailer" : pick(rnd, VIDEO_TYPES);
                    videos.add(new Video(key(rnd), (type.equals("Trailer") || type.equals("Teaser") ? "Official " : "") + type + " " + (v + 1), type));
                }
            }
            Film film = new Film(id, title, overview, noPoster[i] ? null : "/p" + id + ".png", noBackdrop[i] ? null : "/b" + id + ".png",
                    vote10, voteCount, popularity, date, 70 + rnd.nextInt(111), genres[i],
                    Collections.unmodifiableList(cast), Collections.unmodifiableList(crew), Collections.unmodifiableList(videos));
            films.add(film);
            byId.put(id, film);
        }
    }

    /** All films, most popular first. */
    public List<Film> films() { return Collections.unmodifiableList(films); }

    /** The film with this id, or null. */
    public Film film(int id) { return byId.get(id); }

    /** The English name of a genre id, or null for an id the app does not know. */
    public static String genreName(int id) {
        for (int i = 0; i < GENRE_IDS.length; i++) if (GENRE_IDS[i] == id) return GENRE_NAMES[i];
        return id == 10769 ? "Foreign" : null;
    }

    private static String title(Random rnd, int i) {
        if (i % 97 == 5) return "Star Wars: The " + pick(rnd, ADJECTIVES) + " " + pick(rnd, NOUNS);
        if (i % 89 == 7) return rnd.nextBoolean() ? "Star " + pick(rnd, NOUNS) : pick(rnd, NOUNS) + " Wars";
        switch (rnd.nextInt(4)) {
            case 0: return "The " + pick(rnd, ADJECTIVES) + " " + pick(rnd, NOUNS);
            case 1: return pick(rnd, NOUNS) + " of the " + pick(rnd, ADJECTIVES) + " " + pick(rnd, NOUNS);
            case 2: return pick(rnd, ADJECTIVES) + " " + pick(rnd, NOUNS) + (rnd.nextBoolean() ? "" : " " + (2 + rnd.nextInt(3)));
            default: return "The " + pick(rnd, NOUNS) + " and the " + pick(rnd, NOUNS);
        }
    }

    private static String name(Random rnd) { return pick(rnd, FIRST) + " " + pick(rnd, LAST); }

    private static String profile(Random rnd) { return rnd.nextInt(100) < 15 ? null : "/f" + (100000 + rnd.nextInt(900000)) + ".png"; }

    private static String key(Random rnd) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < 11; k++) b.append(chars.charAt(rnd.nextInt(chars.length())));
        return b.toString();
    }

    private static String pick(Random rnd, String[] words) { return words[rnd.nextInt(words.length)]; }

    private static boolean contains(int[] values, int value) {
        for (int v : values) if (v == value) return true;
        return false;
    }
}
