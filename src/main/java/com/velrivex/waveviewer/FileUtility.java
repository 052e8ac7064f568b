/*
 * Reads, writes and lists files under the device's external storage root, to which every folder
 * argument is joined. writeFileFD writes one line to a file, readFileFD loads a file's lines into
 * an array or list, and the folderFind and fileFind overloads list the entries of one folder.
 * Numbered files are recognised by getFileID, which parses a four-digit ID right after a name
 * prefix; findNewFileID gathers those IDs through fileFind and returns one past the largest. No
 * state is kept between calls, so the methods can be used in any order.
 */
package com.velrivex.waveviewer;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtility {

    public void writeFileFD(final String DirectoryName, final String FileName, final String StringBuffer, final boolean bAppend){
        FileOutputStream fos;
        File file;

        // mkdir creates only the last directory level, so any parent folders inside DirectoryName
        // must already exist, or the open below fails and the failure is only printed.
        File dir = new File(Environment.getExternalStorageDirectory(), DirectoryName);
        if (!dir.exists()) {
            dir.mkdir();
        }
        file = new File(dir, FileName);

        try{
            // With bAppend true the text goes after the existing content; with false the file is
            // truncated first.
            fos = new FileOutputStream(file,bAppend);
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
            // A newline is added after the text, so each call writes exactly one line-terminated
            // record.
            bw.write(StringBuffer + "\n");
            // Flushing before closing fos pushes the BufferedWriter's buffered text into the file;
            // closing the underlying stream alone would leave that text in the writer's buffer.
            bw.flush();
            fos.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Stores matching IDs into pnID starting at index count, so one array can be filled from
     * several folders, and returns the new total. It stops as soon as the array is full. A missing
     * folder returns 0, not count.
     */
    public int fileFind(final String sFolderPath, final String sFilePrefix, final String sFileSuffix, int count, int[] pnID){
        final int nNumMax = pnID.length;
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +  sFolderPath;
        File pFolder = new File(path);
        if(!pFolder.exists()){
            return 0;
        }
        File[] pList = pFolder.listFiles();
        for(int i = 0;i<pList.length;++i){
            File pFile = pList[i];
            int nID = getFileID(pFile.getName(), sFilePrefix, sFileSuffix);
            if(nID>-1) {
                pnID[count] = nID;
                count++;
                if (count == nNumMax) return count;
            }
        }
        return count;
    }
    /**
     * Same search as the overload above, but it always fills pnID from index 0, so the result is
     * the number of IDs found, capped at pnID.length. IDs come in listFiles order and are not
     * sorted.
     */
    public int fileFind(final String sFolderPath, final String sFilePrefix, final String sFileSuffix, int[] pnID){
        final int nNumMax = pnID.length;
        System.out.printf("Hello from fileFind!\n");
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +  sFolderPath;
        File pFolder = new File(path);
        if(!pFolder.exists()){
            return 0;
        }
        File[] pList = pFolder.listFiles();
        System.out.printf("files.length=%d\n",pList.length);
        int count=0;
        for(int i = 0;i<pList.length;++i){
            File pFile = pList[i];
            int nID = getFileID(pFile.getName(), sFilePrefix, sFileSuffix);
            if(nID>-1) {
                System.out.printf("Found file!\n");
                pnID[count] = nID;
                count++;
                if (count == nNumMax) return count;
            }
            System.out.printf("%s %d\n",pFile.getName(),nID);
        }
        return count;
    }
    /**
     * Ignores the prefix and suffix and adds every entry, files and folders alike, as
     * "folder/name" strings. It returns how many were added, which is the folder's entry count.
     */
    public int fileFind(final String sFolderPath, final String sFilePrefix, final String sFileSuffix, List<String> strList){
        System.out.printf("Hello from fileFind!\n");
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +  sFolderPath;
        File pFolder = new File(path);
        if(!pFolder.exists()){
            return 0;
        }
        File[] pList = pFolder.listFiles();
        // File comparison orders by pathname, so entries come out in name order whatever order
        // listFiles gives.
        Arrays.sort(pList);
        System.out.printf("files.length=%d\n",pList.length);
        int count=0;
        for(int i = 0;i<pList.length;++i){
            File pFile = pList[i];
            String sItem = sFolderPath + "/" + pFile.getName();
            strList.add(sItem);
            System.out.printf("%s\n",sItem);
            count ++;
        }
        return count;
    }
    /**
     * Returns the ID, or -1 when there is no match. Both prefix and suffix must occur somewhere in
     * the name, and then the four characters at the prefix's length are parsed, so the name must
     * start with the prefix for the right digits to be read. For prefix "ATM", suffix ".dat" and
     * name "ATM0012.dat", substring(3,7) is "0012", giving 12.
     */
    private static int getFileID(final String FileName,final String sFilePrefix,final String sFileSuffix){
        System.out.printf("%s\n",FileName);
        if(FileName.indexOf(sFilePrefix)!=-1 && FileName.indexOf(sFileSuffix)!=-1){
            System.out.printf("部分一致です\n");
            int len = sFilePrefix.length();
            try{
                System.out.printf("length=%d\n",len);
                CharSequence pIDString = FileName.substring(len,len+4);
                Integer nID= Integer.valueOf(pIDString.toString());
                System.out.printf("%s %d\n",pIDString,nID);
                return nID;
            }catch(Exception e){
                return -1;
            }
        }
        else {
            System.out.printf("部分一致ではありません\n");
            return -1;
        }
    }
    /**
     * Returns the next free ID, one greater than the largest found, or 0 when none match; for
     * example IDs 3, 7 and 5 give 8. Only the first 1024 matches are considered.
     */
    public int findNewFileID(final String sFolderPath,final String sFilePrefix,final String sFileSuffix){
        final int nNumMax = 1024;
        int[] pnID = new int[nNumMax];
        int nID;

        int nFile= fileFind(sFolderPath,sFilePrefix,sFileSuffix,pnID);
        if(nFile==0){
            return 0;
        }
        else{
            nID = pnID[0];
            for(int i=1;i<nFile;++i){
                nID = Math.max(nID,pnID[i]);
            }
        }
        return nID+1;
    }
    /**
     * Stores subdirectory names into sFolderList starting at index nFolder and returns the index
     * after the last one stored, so calls can be chained to append several folders into one array.
     * The array must have room for all of them. A missing folder returns nFolder unchanged.
     */
    public int folderFind(final String sFolderPath, final String[] sFolderList, int nFolder){

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +  sFolderPath;
        File pFolder = new File(path);
        String sName;
        if(!pFolder.exists()){
            return nFolder;
        }
        File[] pList = pFolder.listFiles();
        // Sorting happens before the directory filter, so the stored names appear in name order.
        Arrays.sort(pList);
        for(int i = 0;i<pList.length;++i){
            final File pItem = pList[i];
            if(pItem.isDirectory()) {
                sName = pItem.getName();
                System.out.printf("Folder : %s\n",sName);
                sFolderList[nFolder++] = sName;
            }
        }
        System.out.printf("nFolder=%d",nFolder);
        return nFolder;
    }
    /**
     * Adds only subdirectory names, in sorted order, to strList and returns how many were added;
     * plain files are skipped.
     */
    public int folderFind(final String sFolderPath, List<String> strList){

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +  sFolderPath;
        File pFolder = new File(path);
        if(!pFolder.exists()){
            return 0;
        }
        File[] pList = pFolder.listFiles();
        Arrays.sort(pList);
        String sName;
        int nFile = 0;
        for(int i = 0;i<pList.length;++i){
            final File pItem = pList[i];
            if(pItem.isDirectory()) {
                sName = pItem.getName();
                System.out.printf("Folder : %s\n",sName);
                strList.add(sName);
                nFile ++;
            }
        }
        return nFile;
    }
        /**
         * Stores the file's lines into strList from index 0 and returns how many were read, so the
         * array must hold every line. A missing file or a read error is only printed, and the
         * count of lines read before it is still returned.
         */
        public int readFileFD(final String sFolderPath,final String sFileName,String[] strList){
        final int nLineMax = strList.length;
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +  sFolderPath + "/" + sFileName;

        int nLine = 0;
        System.out.println(path);
        BufferedReader br = null;
        try {
            FileReader fr = new FileReader(path);
            br = new BufferedReader(fr);
            String str;
            // 1行ずつ読み込む（終端に達するとnullが返ってくる）
            while ((str = br.readLine()) != null) {
                strList[nLine++] = str;
            }
        }catch (FileNotFoundException e){
            System.out.println("ファイルが見つかりません。");
        }catch (IOException e) {
            System.out.println("入出力エラーです。");
        }finally {
            System.out.println(String.format("%d",nLine));
            // br stays null when the file could not be opened, so the close is skipped then;
            // otherwise the reader is closed whether reading ended normally or by exception.
            if (br != null) {
                System.out.println("Try to close");
                try{
                    br.close();
                    System.out.println("Closed-1");
                }catch (IOException e) {
                    System.out.println("入出力エラーです。");
                }
            }
            System.out.println("End of finally");
        }
        System.out.println("End");
        return nLine;
    }
    /**
     * Lines are appended after anything already in strList, and the list grows as needed, so there
     * is no line limit.
     */
    public int readFileFD(final String sFolderPath,final String sFileName,ArrayList<String> strList){
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +  sFolderPath + "/" + sFileName;

        int nLine = 0;
        System.out.println(path);
        BufferedReader br = null;
        try {
            FileReader fr = new FileReader(path);
            br = new BufferedReader(fr);
            String str;
            // 1行ずつ読み込む（終端に達するとnullが返ってくる）
            while ((str = br.readLine()) != null) {
                strList.add(str);
                nLine++;
            }
        }catch (FileNotFoundException e){
            System.out.println("Could not find the file");
        }catch (IOException e) {
            System.out.println("Error in reading file");
        }finally {
            System.out.println(String.format("nLine=%d",nLine));
            if (br != null) {
                System.out.println("Try to close");
                try{
                    br.close();
                    System.out.println("Closed-1");
                }catch (IOException e) {
                    System.out.println("Error in reading file");
                }
            }
            System.out.println("End of finally");
        }
        System.out.println("End");
        return nLine;
    }
}
