/*
 * Declares the example model: each annotated public field maps to one column of the notes table,
 * with _id as the primary key and title required to be non-null.
 */
package com.example.notes;

import com.velrorio.models.ModelColumn;
import com.velrorio.models.ModelTable;

/**
 * The README's example model: one row of the "notes" table.
 */
@ModelTable(name = "notes")
public class Note {
    @ModelColumn(name = "_id", type = ModelColumn.Types.INTEGER, isPrimary = true)
    public int id;

    @ModelColumn(name = "title", type = ModelColumn.Types.TEXT, isNotNull = true)
    public String title;

    @ModelColumn(name = "created", type = ModelColumn.Types.LONG)
    public long created;

    @ModelColumn(name = "rating", type = ModelColumn.Types.FLOAT)
    public float rating;
}
