/*
 * Chooses the next base server path from the list ServicePath returns for mark, remembering which
 * paths were already used so each is skipped until the round runs out. A caller calls getNextPath,
 * uses the result, and calls addRunedPath to mark that path as used before asking again. A null
 * from getNextPath means no path is left; in that case the used list has been reset for a new
 * round. Two strategies exist: an ordinary one that splits the list by language, and one for up to
 * four servers that picks from a bitmask in serviceCount.
 */
package com.cydara.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 保存服务器列表信息
 */
public class ServiceHub {

    public static final int GS_ORDINARY = 0;//普通轮询
    public static final int GS_LESS_AND_EQUAL_FOUR = 1;//小于等于四个服务器

    /**
     * Paths already used this round; each getNextPath call removes them from the freshly loaded
     * candidate list.
     */
    private List<String> runedPaths = new ArrayList<>();

    private List<String> httpPaths = new ArrayList<>();

    /**
     * Path last returned by getNextPath. addRunedPath records it, so calling addRunedPath twice in
     * a row adds null.
     */
    private String CurrenBasePath;
    private Random random = new Random();
    private int mark = 0;
    private String language = null;
    private int serviceCount = 0;
    /**
     * Lets chooseTwoPath alternate between the first and second used path once both flagged
     * candidates are used, instead of returning one path every time.
     */
    private boolean isChooseOne = false;
    private int getType = GS_ORDINARY;


    public ServiceHub(int mark, String language) {
        this.mark = mark;
        this.language = language;
    }

    public ServiceHub(int mark, String language, int getType, int serviceCount) {
        this.mark = mark;
        this.language = language;
        this.getType = getType;
        this.serviceCount = serviceCount;
    }

    public String getLanguage() {
        return language;
    }

    public int getMark() {
        return mark;
    }

    /**
     * 获取path
     */
    public String getNextPath() {
        // Candidates are reloaded from ServicePath on every call. With a getType other than the
        // two constants, nothing is chosen and the previous CurrenBasePath is returned.
        httpPaths.clear();
        if (getType == GS_ORDINARY) {
            httpPaths.addAll(ServicePath.getInstance().getPaths(mark));
            CurrenBasePath = getServiceOrdinary();
        } else if (getType == GS_LESS_AND_EQUAL_FOUR) {
            httpPaths.addAll(ServicePath.getInstance().getPaths(mark));
            CurrenBasePath = getServiceLessAndEqualFour();
        }
        return CurrenBasePath;
    }

    private String getServiceOrdinary() {
        httpPaths.removeAll(runedPaths);
        int pathSize = httpPaths.size();
        //服务器已经被轮询完毕
        if (pathSize == 0) {
            runedPaths.clear();
            CurrenBasePath = "";
            return null;
        }

        String newPath;
        // Throws NullPointerException if language is null. With exactly four candidates left,
        // zh-CN picks index 0 or 1 at random and other languages pick index 2 or 3; with any other
        // count they take the first or the last entry.
        if (language.equals("zh-CN")) {
            if (pathSize == 4)
                newPath = httpPaths.get(random.nextInt(2));
            else
                newPath = httpPaths.get(0);
        } else {
            if (pathSize == 4)
                newPath = httpPaths.get(2 + random.nextInt(2));
            else
                newPath = httpPaths.get(pathSize - 1);
        }

        return newPath;
    }

    private String getServiceLessAndEqualFour() {
        //都为空 返回空
        if (httpPaths.size() == 0 && runedPaths.size() == 0) {
            return null;
        }

        //服务器列表中的服务器轮询完毕
        if (runedPaths.size() == 4) {
            runedPaths.clear();
            CurrenBasePath = "";
            isChooseOne = false;
            return null;
        }

        String newPath = null;

        // Bit values 1, 2, 4 and 8 stand for list indexes 3, 2, 1 and 0. Combined masks narrow the
        // list to the flagged entries before choosing, while a masked value of 0 or 16 to 255
        // returns null.
        try {
            // 按 serviceCount 低位的组合选择服务器
            switch (serviceCount & 0xFF) {
                // Single-bit masks return their fixed index without consulting runedPaths.
                case 1:
                    newPath = httpPaths.get(3);
                    break;
                case 2:
                    newPath = httpPaths.get(2);
                    break;
                case 4:
                    newPath = httpPaths.get(1);
                    break;
                case 8:
                    newPath = httpPaths.get(0);
                    break;
                // Example: mask 3 flags indexes 3 and 2. chooseTwoPath(0, 0) removes index 0, then
                // the new index 0 (originally 1), leaving the original entries 2 and 3.
                case 3:
                    return chooseTwoPath(0, 0);
                case 5:
                    return chooseTwoPath(0, 1);
                case 6:
                    return chooseTwoPath(0, 2);
                case 7:
                    return chooseThreePath(0);
                case 9:
                    return chooseTwoPath(1, 1);
                case 10:
                    return chooseTwoPath(1, 2);
                case 11:
                    return chooseThreePath(1);
                case 12:
                    return chooseTwoPath(2, 2);
                case 13:
                    return chooseThreePath(2);
                case 14:
                    return chooseThreePath(3);
                case 15: {
                    httpPaths.removeAll(runedPaths);
                    newPath = httpPaths.get(random.nextInt(httpPaths.size()));
                    break;
                }
                default:
                    return newPath;
            }

        } catch (Exception e) {
            // Any exception, such as too few paths for the chosen index or an empty used list,
            // ends as null.
            return null;
        }
        return newPath;
    }


    public void clearAllPath() {
        runedPaths.clear();
        CurrenBasePath = null;
        isChooseOne = false;
    }

    public void addRunedPath() {
        runedPaths.add(CurrenBasePath);
        CurrenBasePath = null;
    }


    /**
     * Removes the one unflagged index, drops used paths, and picks at random among the rest. If
     * all three were used, it picks a random used path instead.
     */
    private String chooseThreePath(int removeNext) {
        httpPaths.remove(removeNext);
        httpPaths.removeAll(runedPaths);
        String newPath = null;
        if (httpPaths.size() == 0) newPath = runedPaths.get(random.nextInt(runedPaths.size()));
        else newPath = httpPaths.get(random.nextInt(httpPaths.size()));
        return newPath;
    }

    /**
     * The removals happen in order, so removeNext2 is an index into the list already shortened by
     * the first removal.
     */
    private String chooseTwoPath(int removeNext, int removeNext2) {
        httpPaths.remove(removeNext);
        httpPaths.remove(removeNext2);
        httpPaths.removeAll(runedPaths);
        String newPath = null;
        if (httpPaths.size() == 0) {
            if (isChooseOne) {
                isChooseOne = false;
                if (runedPaths.size() < 2)
                    newPath = runedPaths.get(0);
                else
                    newPath = runedPaths.get(1);
            } else {
                isChooseOne = true;
                newPath = runedPaths.get(0);
            }
        } else {
            newPath = httpPaths.get(random.nextInt(httpPaths.size()));
        }
        return newPath;
    }


    @Override
    public String toString() {
        return "ServiceHub{" +
                "runedPaths=" + runedPaths +
                ", httpPaths=" + httpPaths +
                ", CurrenBasePath='" + CurrenBasePath + '\'' +
                ", random=" + random +
                ", mark=" + mark +
                ", language='" + language + '\'' +
                ", serviceCount=" + serviceCount +
                ", isChooseOne=" + isChooseOne +
                ", getType=" + getType +
                '}';
    }
}
