/*
 * Serializable label record: database id (-1 for the add row), name, and UI flags for selection
 * and edit state.
 */
package app.backup;

import java.io.Serializable;

public class LabelData implements Serializable
{
    public int id;
    public String name;
    public boolean selected, editing;

    public LabelData()
    {

    }

    public LabelData(int id, String name)
    {
        this.id = id;
        this.name = name;
        this.selected = false;
        this.editing = false;
    }
}
