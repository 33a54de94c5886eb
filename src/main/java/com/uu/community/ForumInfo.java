/*
 * Plain holder for one list entry. It keeps a title, a page URL, and a type of "1", "2" or "3"
 * that ForumAdapter uses to pick the icon. ForumAdapter flips showState when the selection
 * changes.
 */
package com.uu.community;

class ForumInfo {
    private int id = 0;
    private String type = "";
    private String forumName = "";
    private String contentUrl = "";

    /**
     * True for the entry last tapped, and set back to false when another row is tapped.
     */
    private boolean showState = false;

    public void setId(int id) {
        this.id = id;

    }

    public int getId() {
        return this.id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumName() {
        return this.forumName;
    }

    public void setShowState(boolean showState) {
        this.showState = showState;
    }

    public boolean getShowState() {
        return this.showState;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }
}
