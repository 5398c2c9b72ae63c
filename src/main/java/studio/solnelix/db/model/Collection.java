/*
 * Plain holder for one collections row; userFav holds the text 'true' for favourites.
 */
package studio.solnelix.db.model;

public class Collection {
    public Long id;
    public Long categoryId;
    public String description;
    public String answer;
    public Long totalUpVote;
    public Long totalDownVote;
    public String userVoted;
    public String userFav;
}
