/*
 * Plain holder for one categories row, filled by DatabaseHelper.
 */
package studio.solnelix.db.model;

public class Category {
    public Long id;
    public Long parentId;
    public String icon;
    public String title;
    public Long sortWeight;
}
