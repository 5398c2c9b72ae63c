/*
 * Wraps the default SharedPreferences in a process-wide singleton. Typed getters return fixed
 * defaults for missing keys, and most setters commit synchronously. setString and remove first try
 * the pendingEditor field and fall back to an immediate edit-and-commit when it is unset.
 */
package studio.solnelix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import studio.solnelix.db.model.Category;
import studio.solnelix.db.model.Collection;

/**
 * One shared wrapper over the default SharedPreferences. The Category, Collection and parentId
 * fields live only in memory.
 */
public class PrefsManager {
    private Context context;
    private SharedPreferences prefs;
    private static PrefsManager instance = null;
    private PrefsManager(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }
    /**
     * Not synchronized; the context from the first call is kept for the life of the process, and
     * later contexts are ignored.
     */
    public static PrefsManager getInstance(Context context) {
        if(instance==null) {
            instance = new PrefsManager(context);
            return instance;
        }
        return instance;
    }
    private SharedPreferences.Editor pendingEditor;
    private boolean batchMode=false;

    public void setString(String key,String value) {
        try {
            // When pendingEditor is null, putString throws NullPointerException and the catch
            // writes and commits directly; when it is set, the value goes into it without a commit
            // here.
            SharedPreferences.Editor editor = pendingEditor;
            editor.putString(key, value);
        }
        catch(Exception e) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key,value);
            editor.commit();
        }
    }
    public String getString(String key) {
        // Missing keys read as "" rather than null, so an absent key cannot be told apart from an
        // empty value.
        return prefs.getString(key, "");
    }
    public String getStringOr(String key,String theDefault) {
        return prefs.getString(key, theDefault);
    }
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }
    public int getIntOr(String key,int theDefault) {
        return prefs.getInt(key, theDefault);
    }

    public void setInt(String key,int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit writes synchronously and blocks the calling thread until the value is saved.
        editor.commit();
    }
    public void setLong(String key,long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    public float getFloat(String key) {
        // Missing keys read as -1.
        return prefs.getFloat(key,-1);
    }

    public void setFloat(String key,float value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    public void setDouble(String key,double value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Stored with putFloat, so the value is narrowed to float and must be read back with
        // getFloat; for example, 0.1 comes back as about 0.10000000149.
        editor.putFloat(key, (float)value);
        editor.commit();
    }
    public void setBoolean(String key,boolean value) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void remove(String key) {
        try {
            SharedPreferences.Editor editor = pendingEditor;
            editor.remove(key);
        }
        catch(Exception e) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.commit();
        }
    }
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key,false);
    }

    Category selectedCategory=null;
    public void setSelectedCategory(Category selectedCategory) {
        this.selectedCategory = selectedCategory;
    }
    public Category getSelectedCategory() {
        return this.selectedCategory;
    }
    Collection selectedCollection=null;
    public void setSelectedCollection(Collection selectedCollection) {
        this.selectedCollection = selectedCollection;
    }
    public Collection getSelectedCollection() {
        return this.selectedCollection;
    }

    private long parentId=0l;
    public void setParentId(long parentId) {
        this.parentId = parentId;
    }
    public long getParentId() {
        return this.parentId;
    }

}
