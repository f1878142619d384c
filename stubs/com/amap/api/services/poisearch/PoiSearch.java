/*
 * Stand-in for AMap's com.amap.api.services.poisearch.PoiSearch (SDK not served), over the place list
 * com/amap/api/services/poi.txt: the keyword is matched in the name or category, in the query's city (name or
 * city code; empty = the whole country) or, with a bound, within its radius of the centre, nearest first when
 * asked; one page of the query comes back on the main thread after searchPOIAsyn returns, with code 1000.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Unlike the SDK, which queries the online service, this class answers from the bundled place list
 * and ignores the Context passed to its constructor. The only code it hands the listener is 1000,
 * so no network or service error ever reaches it, and onPoiItemSearched is never called. Paging,
 * distance order and suggested cities are all worked out locally over the matching lines.
 */
public class PoiSearch {
    private static final int CODE_OK = 1000;
    private static final String DATA = "/com/amap/api/services/poi.txt";
    private static List<String[]> places;

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query asked = query;
        final SearchBound around = bound;
        final OnPoiSearchListener to = listener;
        new Handler(Looper.getMainLooper()).post(() -> to.onPoiSearched(search(asked, around), CODE_OK));
    }

    private static PoiResult search(Query query, SearchBound bound) {
        List<String[]> hits = new ArrayList<>();
        Map<String, SuggestionCity> otherCities = new LinkedHashMap<>();
        for (String[] p : places()) {
            if (!(p[3].contains(query.keyword) || p[4].contains(query.keyword)) || !p[4].contains(query.type)) {
                continue;
            }
            if (bound != null ? distance(bound.center, p) <= bound.radius : inCity(p, query.city)) {
                hits.add(p);
            } else {
                otherCities.put(p[1], new SuggestionCity(p[0], p[1], p[2]));
            }
        }
        if (bound != null && bound.sortByDistance) {
            hits.sort((a, b) -> Float.compare(distance(bound.center, a), distance(bound.center, b)));
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = query.pageNum * query.pageSize; i < hits.size() && page.size() < query.pageSize; i++) {
            String[] p = hits.get(i);
            page.add(new PoiItem(point(p), p[3], p[5]));
        }
        List<SuggestionCity> suggestions = new ArrayList<>();
        if (hits.isEmpty() && bound == null) {
            suggestions.addAll(otherCities.values());
        }
        return new PoiResult(query, page, suggestions);
    }

    private static boolean inCity(String[] p, String city) {
        return city == null || city.isEmpty() || p[0].startsWith(city) || p[1].equals(city) || p[2].equals(city);
    }

    private static LatLonPoint point(String[] p) {
        return new LatLonPoint(Double.parseDouble(p[6]), Double.parseDouble(p[7]));
    }

    private static float distance(LatLonPoint center, String[] p) {
        return AMapUtils.calculateLineDistance(new LatLng(center.getLatitude(), center.getLongitude()),
                new LatLng(Double.parseDouble(p[6]), Double.parseDouble(p[7])));
    }

    /**
     * 每行：城市名|城市区号|城市编码|名称|类别|地址|纬度|经度，# 开头为注释
     */
    private static synchronized List<String[]> places() {
        if (places == null) {
            places = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(PoiSearch.class.getResourceAsStream(DATA), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        places.add(line.split("\\|"));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(DATA, e);
            }
        }
        return places;
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /**
         * @param type 类别，空串表示不限
         * @param city 城市名或区号，空串表示全国
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.type = type == null ? "" : type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * 页码从 0 开始
         */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return keyword.equals(q.keyword) && type.equals(q.type) && Objects.equals(city, q.city) && pageSize == q.pageSize && pageNum == q.pageNum;
        }

        @Override
        public int hashCode() {
            return Objects.hash(keyword, type, city, pageSize, pageNum);
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean sortByDistance;

        /**
         * @param radius 半径，米
         */
        public SearchBound(LatLonPoint center, int radius, boolean sortByDistance) {
            this.center = center;
            this.radius = radius;
            this.sortByDistance = sortByDistance;
        }
    }
}
