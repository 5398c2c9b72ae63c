/*
 * Holds one cross-promo entry as six final strings set once in the constructor and read back
 * through getters. Nothing is checked or converted, so each getter returns exactly what the
 * builder passed in. The tests build items with empty strings for the unused parts, which the row
 * adapters must still bind.
 */
package studio.solnelix.utils;

/**
 * One cross-promoted app, as PromoHelper.loadCrossPromos builds it from the preferences or from
 * the offline promo file. Empty values are "", never null.
 */
public class PromoItem {
    private final String name;
    private final String action;
    private final String link;
    private final String iconUrl;
    private final String downloadLabel;
    private final String description;

    public PromoItem(String name, String action, String link, String iconUrl, String downloadLabel, String description) {
        this.name = name;
        this.action = action;
        this.link = link;
        this.iconUrl = iconUrl;
        this.downloadLabel = downloadLabel;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    /** A market:// link for a package, or a web link. */
    public String getLink() {
        return link;
    }

    /** An assets:// or http:// image URI. */
    public String getIconUrl() {
        return iconUrl;
    }

    public String getDownloadLabel() {
        return downloadLabel;
    }

    public String getDescription() {
        return description;
    }
}
