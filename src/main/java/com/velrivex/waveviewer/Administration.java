/*
 * Keeps the signed-in user's credentials and ID, the user's project list, which project is
 * selected, and the screen title built from them. mProjects and mProjectIDs are parallel lists:
 * entries at the same index describe one project, so they must be filled and cleared together.
 * CheckProject and setSelectedProjectID_by_index pick a project from those lists. CheckProject
 * also sets sProjectName and bProjectActive, which getTitle reads, and ClearProjects drops the
 * lists and the selection.
 */
package com.velrivex.waveviewer;

import java.util.ArrayList;
import java.util.List;

public class Administration {

    private String Username = null;
    private String Password = null;
    private int iUserID = -1;

    public List<String> mProjects = new ArrayList<>();
    public List<Integer> mProjectIDs = new ArrayList<>();

    public String sProjectName = null;
    private int iSelectedProjectID = -1;

    boolean bLoggedIn = false;
    boolean bProjectActive = false;
    boolean bOpenToPublic = false;

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public int getUserID() {
        return iUserID;
    }

    public void setUserID(int iUserID) {
        this.iUserID = iUserID;
    }

    public int getSelectedProjectID() {
        return iSelectedProjectID;
    }

    public void setSelectedProjectID(int iSelectedProjectID) {
        this.iSelectedProjectID = iSelectedProjectID;
    }

    /**
     * An index outside the list leaves the current selection unchanged instead of throwing.
     */
    public void setSelectedProjectID_by_index(int index) {
        if (index >= 0 && index < mProjectIDs.size()) {
            iSelectedProjectID = mProjectIDs.get(index);
        }
    }

    public boolean getOpenToPublic() {
        return bOpenToPublic;
    }

    /**
     * Maps the public flag to 1 or 0 for callers that need a number.
     */
    public int getOpenToPublicInt() {
        int iPublic = 0;
        if (bOpenToPublic) iPublic = 1;
        return iPublic;
    }

    public void setOpenToPublic(boolean bOpenToPublic) {
        this.bOpenToPublic = bOpenToPublic;
    }

    public void ClearProjects() {
        mProjects.clear();
        mProjectIDs.clear();
        iSelectedProjectID = -1;
        bProjectActive = false;
    }

    /**
     * With neither bLoggedIn nor bProjectActive set, only the prefix is returned.
     */
    public String getTitle() {
        String title = "VelriVex : ";

        if (bLoggedIn) title += Username;
        if (bProjectActive) {
            title += "-" + sProjectName;
        }

        return title;
    }

    /**
     * Returns -1 when nothing is selected or when the selected ID is no longer in the list.
     */
    public int GetSelectedProjectIndex() {
        for (int i = 0; i < mProjectIDs.size(); i++) {
            if (mProjectIDs.get(i) == iSelectedProjectID) return i;
        }
        return -1;
    }

    /**
     * Selects and activates the project with the given ID, taking its name from the same index in
     * mProjects. If the ID isn't listed, the selection falls back to -1, no project is active and
     * false is returned. Each comparison is printed to standard output.
     */
    public boolean CheckProject(int id) {

        System.out.printf("Number of projects = %d\n", mProjectIDs.size());
        for (int i = 0; i < mProjectIDs.size(); i++) {

            int t = mProjectIDs.get(i);
            System.out.printf("%d %d %d\n", i, t, id);
            if (t == id) {
                iSelectedProjectID = t;
                sProjectName = mProjects.get(i);
                bProjectActive = true;
                return true;
            }
        }

        iSelectedProjectID = -1;
        bProjectActive = false;
        return false;
    }
}
