/*
 * Keeps rows as Object arrays in insertion order, each laid out in the constructor's column order.
 * A query runs every row through matches, which tests the selection one term at a time. It then
 * sorts the hits by the single sort column and copies each hit's projected columns into a
 * MatrixCursor. Column names in a projection or sort order are looked up with index, which throws
 * IllegalArgumentException for an unknown name. Unknown tokens in a selection are taken as literal
 * text.
 */
package com.brivito.hud.host;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Host side: an in-memory table behind the host's content providers, queried as SQLite would for
 * the plain selections callers send: terms "a OP b" (=, !=, <>, <, <=, >, >=) joined by AND, each
 * side a column, a ? bound from the arguments or a literal; the sort order is one column,
 * ascending. (Robolectric's SQLite needs a native library that Linux Arm lacks.)
 */
public class Rows {
    /**
     * Group 1 is lazy and the two-character operators are tried first, so "size>=?" splits as
     * size, >=, ? rather than size>, =, ?.
     */
    private static final Pattern TERM = Pattern.compile("\\s*(\\S+?)\\s*(<>|!=|<=|>=|=|<|>)\\s*(\\S+)\\s*");
    private final List<String> columns;
    private final List<Object[]> rows = new ArrayList<>();

    public Rows(String... columns) {
        this.columns = Arrays.asList(columns);
    }

    public void add(Object... values) {
        rows.add(values);
    }

    public int size() {
        return rows.size();
    }

    public Cursor query(String[] projection, String selection, String[] args, String sortOrder) {
        String[] names = projection != null ? projection : columns.toArray(new String[0]);
        List<Object[]> hits = new ArrayList<>();
        for (Object[] row : rows) {
            if (matches(row, selection, args)) {
                hits.add(row);
            }
        }
        if (sortOrder != null) {
            // sortOrder must be exactly one column name, so "title DESC" fails as no such column.
            int column = index(sortOrder.trim());
            // List.sort is stable, so rows with equal keys keep their insertion order.
            hits.sort((a, b) -> compare(a[column], b[column]));
        }
        MatrixCursor cursor = new MatrixCursor(names);
        for (Object[] row : hits) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = row[index(names[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private boolean matches(Object[] row, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        // Each ? is bound left to right across all the terms, so args must hold one string per ?,
        // in order.
        int nextArg = 0;
        for (String term : selection.split("(?i)\\s+and\\s+")) {
            Matcher m = TERM.matcher(term);
            if (!m.matches()) {
                throw new IllegalArgumentException("selection not understood: " + term);
            }
            Object left = m.group(1).equals("?") ? args[nextArg++] : value(row, m.group(1));
            Object right = m.group(3).equals("?") ? args[nextArg++] : value(row, m.group(3));
            int c = compare(left, right);
            String op = m.group(2);
            boolean ok = op.equals("<") ? c < 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0
                    : op.equals(">=") ? c >= 0 : op.equals("=") ? c == 0 : c != 0;
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private Object value(Object[] row, String token) {
        return columns.contains(token) ? row[columns.indexOf(token)] : token;
    }

    private int index(String column) {
        int i = columns.indexOf(column);
        if (i < 0) {
            throw new IllegalArgumentException("no such column: " + column);
        }
        return i;
    }

    /** Numbers by value, anything else as text. */
    private static int compare(Object a, Object b) {
        try {
            // The comparison is numeric only when both sides parse, so "9" sorts before "10" here
            // although as text "10" < "9"; a null value becomes the text "null".
            return Double.compare(Double.parseDouble(String.valueOf(a)), Double.parseDouble(String.valueOf(b)));
        } catch (NumberFormatException text) {
            return String.valueOf(a).compareTo(String.valueOf(b));
        }
    }
}
