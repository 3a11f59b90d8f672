package com.brinofen.phone.mms;

import android.database.MatrixCursor;

import java.util.ArrayList;

/**
 * A cursor over rows held in lists, one list of column values per row.
 */
public class ArrayListCursor extends MatrixCursor {

    public ArrayListCursor(String[] columnNames, ArrayList<ArrayList> rows) {
        super(columnNames, rows.size());
        for (ArrayList row : rows) {
            addRow(row);
        }
    }
}
