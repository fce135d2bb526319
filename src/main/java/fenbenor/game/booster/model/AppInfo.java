/*
 * Data holder with no logic: BoosterDatabase fills and reads it, and MainActivity builds instances
 * by hand, setting only the fields it needs so the others stay 0.
 */
package fenbenor.game.booster.model;

/**
 * One row of BoosterDatabase's "apps" table: the package name and its four flags, each an int
 * where 1 means set and 0 means clear.
 */
public class AppInfo {

    private String pkgName;
    /**
     * 1 when BoosterDatabase.setIgnored has flagged the app, which leaves it out of the picker
     * list.
     */
    private int ignored;
    private int game;
    private int inBoost;
    private int systemApp;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getIgnored() {
        return ignored;
    }

    public void setIgnored(int ignored) {
        this.ignored = ignored;
    }

    public int getGame() {
        return game;
    }

    public void setGame(int game) {
        this.game = game;
    }

    public int getInBoost() {
        return inBoost;
    }

    public void setInBoost(int inBoost) {
        this.inBoost = inBoost;
    }

    public int getSystemApp() {
        return systemApp;
    }

    public void setSystemApp(int systemApp) {
        this.systemApp = systemApp;
    }
}
