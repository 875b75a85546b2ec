package backend;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The seed data of the backend stand-in (books, chapters, store groups, banners, events, products
 * ...), read from /backend/library.json on the class path. Field names follow that file; the
 * transient fields are worked out after loading.
 */
final class Catalog {

    static final class Rules {
        int new_user_coin;
        int sign_coin;
        int invite_coin;
    }

    static final class Category {
        String id;
        String title;
        String sex; // "female" or "male"
        boolean hot;
    }

    static final class Chapter {
        String title;
        List<String> text;
        transient Book book;
        transient int index; // 1-based
        transient int id;
        transient int coin; // 0 = free

        String content() {
            return String.join("<br />", text);
        }
    }

    static final class Book {
        String id;
        String name;
        String author;
        String category;
        String tags; // comma list: 1 exclusive, 2 serialising, 3 finished, 4 new
        String des;
        String score;
        int heat;
        int price; // coin price of each paid chapter
        int free; // number of free chapters at the start
        List<Chapter> chapters;
        transient Category cat;
        transient long words;

        boolean hasTag(String tag) {
            return Arrays.asList(tags.split(",")).contains(tag);
        }

        String tagNames() {
            StringBuilder names = new StringBuilder();
            for (String tag : tags.split(",")) {
                names.append(TAG_NAMES.getOrDefault(tag, ""));
            }
            return names.toString();
        }
    }

    static final class Group {
        String id;
        String tab; // recommendtype: "0" featured, "3" girls, "2" boys
        String title;
        String des;
        int style;
        List<String> books;
    }

    static final class Event {
        String id;
        String name;
        int end_in_days;
        String banner;
        String page;
    }

    static final class HotWords {
        String placeholder;
        List<String> hotsearch;
    }

    static final class Product {
        String product_id;
        String product_money;
        String product_coin;
        String product_detail;
        boolean vip;
    }

    static final class RewardType {
        int type;
        String name;
        int coin;
    }

    static final Map<String, String> TAG_NAMES = new LinkedHashMap<>();

    static {
        TAG_NAMES.put("1", "独家");
        TAG_NAMES.put("2", "连载");
        TAG_NAMES.put("3", "完结");
        TAG_NAMES.put("4", "新书");
    }

    Rules rules;
    List<Category> categories;
    List<Book> books;
    List<Group> groups;
    List<Map<String, String>> banners;
    List<Event> events;
    HotWords hot_words;
    List<Product> products;
    List<RewardType> rewards;
    List<Map<String, Object>> messages;

    static Catalog load() {
        try (Reader in = new InputStreamReader(
                Catalog.class.getResourceAsStream("/backend/library.json"), StandardCharsets.UTF_8)) {
            Catalog catalog = new Gson().fromJson(in, Catalog.class);
            catalog.link();
            return catalog;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /backend/library.json", e);
        }
    }

    private void link() {
        for (Book book : books) {
            book.cat = category(book.category);
            for (int i = 0; i < book.chapters.size(); i++) {
                Chapter chapter = book.chapters.get(i);
                chapter.book = book;
                chapter.index = i + 1;
                chapter.id = Integer.parseInt(book.id) * 100 + chapter.index;
                chapter.coin = chapter.index > book.free ? book.price : 0;
                book.words += chapter.content().length();
            }
        }
    }

    Category category(String id) {
        for (Category category : categories) {
            if (category.id.equals(id)) return category;
        }
        return null;
    }

    Book book(String id) {
        for (Book book : books) {
            if (book.id.equals(id)) return book;
        }
        return null;
    }

    Chapter chapter(String id) {
        for (Book book : books) {
            for (Chapter chapter : book.chapters) {
                if (String.valueOf(chapter.id).equals(id)) return chapter;
            }
        }
        return null;
    }

    Group group(String id) {
        for (Group group : groups) {
            if (group.id.equals(id)) return group;
        }
        return null;
    }

    /** Sex codes of the app: "3"/"0" girls, "2"/"1" boys, anything else both. */
    static String sexOf(String code) {
        switch (code) {
            case "0":
            case "3":
                return "female";
            case "1":
            case "2":
                return "male";
            default:
                return "";
        }
    }

    List<Book> booksOfSex(String sex) {
        List<Book> list = new ArrayList<>();
        for (Book book : books) {
            if (sex.isEmpty() || book.cat.sex.equals(sex)) list.add(book);
        }
        return list;
    }
}
