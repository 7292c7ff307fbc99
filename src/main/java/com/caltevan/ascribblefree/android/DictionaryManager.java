/*
 * Turns a finger path drawn over a grid of keys into a short byte code, and ranks dictionary words
 * whose stored codes lie close to it; it also lists words that start with a typed prefix. The
 * dictionary lives in static lists filled from raw resources, and user-taught words sit in a map
 * saved to a private file. recognizeStroke hands the path to encodeResampled, which samples it,
 * maps each sample to a key with findCell and builds the code with encodeStroke; recogniseCodes
 * then scores candidates with compareCodes. initDictionary must run before lookups,
 * unloadDictionary saves user words and then drops the lists, and the alpha index is loaded
 * separately through preloadAlphaIndex.
 */
package com.caltevan.ascribblefree.android;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DictionaryManager {
    static ArrayList<PathSegment> cornerBuffer = new ArrayList();
    static List<Vector2D> fragmentBuffer = new ArrayList();
    /**
     * Pairs of character code and start position in alphaIndex, read from the scribble_ai
     * resource; findWordsWithPrefix ends each letter's run where the following pair begins.
     */
    private static List<IndexRange> letterIndex = new ArrayList();
    static List<Vector2D> strokeBuffer = new ArrayList();
    /**
     * The last array produced by recogniseCodes; the method returns this same array, so callers
     * share it until the next recognition replaces it.
     */
    private static WordEntry[] lastResults;
    /**
     * Pairs of a position in wordEntries and a value findWordsWithPrefix compares with the prefix
     * length; filled only by loadAlphaIndex and left in place by unloadDictionary.
     */
    private static List<IndexRange> alphaIndex = new ArrayList();
    /**
     * Pairs bounding runs of wordEntries that recogniseCodes searches through PointUtils.rangeAt;
     * initDictionary treats an empty list as the sign that the word parts must be loaded.
     */
    private static List<IndexRange> sectionIndex = new ArrayList();
    static List<SubPath> pathBuffer = new ArrayList();
    static List<Vector2D> pointBuffer = new ArrayList();
    /**
     * Spacing handed to PathSimplifier.simplify in encodeResampled; nothing in this class changes
     * it.
     */
    private static double resampleSpacing = 10.0d;
    static List<PathSegment> segmentBuffer = new ArrayList();
    static List<SegmentRun> spareBuffer = new ArrayList();
    /**
     * Cleared while the word parts reload and by unloadDictionary; findWordsWithPrefix returns
     * nothing while it is false.
     */
    private static boolean dictionaryReady = false;
    /**
     * User-taught words keyed by the BigInteger of their code bytes, so two entries with the same
     * code bytes share one slot and the later one wins.
     */
    private static HashMap<BigInteger, StrokeEntry> wordsByHash = new HashMap();
    /**
     * Dictionary words in resource order; the positions held in sectionIndex and alphaIndex index
     * into this list.
     */
    private static ArrayList<StrokeEntry> wordEntries = new ArrayList();

    /**
     * Loads alphaIndex alone; initDictionary neither loads nor clears it.
     */
    public static void preloadAlphaIndex(Context context) {
        loadAlphaIndex(context);
    }

    // Codes are digit characters; a lower score means a closer match, 100 means no match.
    public static int compareCodes(byte[] gestureA, byte[] gestureB) {
        // Stays 100 unless three gates pass in turn: start-point difference at most 2, end-point
        // difference at most 4, and whole-header total at most 7. Both arrays need at least 13
        // entries.
        int penalty = 100;
        // Subtracting 48 from both sides cancels in each difference, so raw values compare the
        // same way as digit characters. Example: a start of '3','5' against '4','4' gives 1 + 1 =
        // 2 and passes, while '3','5' against '6','5' gives 3 and returns 100 at once.
        int firstGroup = Math.abs((gestureA[0] - 48) - (gestureB[0] - 48)) + Math.abs((gestureA[1] - 48) - (gestureB[1] - 48));
        int absScore;
        if (firstGroup <= 2) {
            int secondGroup = Math.abs((gestureA[2] - 48) - (gestureB[2] - 48)) + Math.abs((gestureA[3] - 48) - (gestureB[3] - 48));
            if (secondGroup <= 4) {
                absScore = firstGroup + secondGroup;
                // Adds indices 4 to 12, so absScore covers the full 13-entry header that
                // encodeStroke writes.
                for (int i = 4; i < 13; i++) {
                    absScore += Math.abs((gestureA[i] - 48) - (gestureB[i] - 48));
                }
                if (absScore <= 7) {
                    // Only codes within 7 on the header get the edit-distance term, with 13 passed
                    // as the header length.
                    penalty = absScore + EditDistance.distance(gestureA, gestureB, 13);
                }
            }
        }
        return penalty;
    }

    /**
     * Returns the first key, scanning rows and then columns, whose pixel rectangle contains the
     * point with edges included, or null when no key does.
     */
    private static IndexRange findCell(KeyButton[][] keyboard, Vector2D point) {
        boolean found = false;
        int foundRow = -1;
        int foundColumn = -1;
        int currentRow = 0;
        rows:
        while (true) {
            if (currentRow >= keyboard.length) {
                break;
            }
            int currentColumn = 0;
            while (currentColumn < keyboard[currentRow].length) {
                KeyButton candidate = keyboard[currentRow][currentColumn];
                if (point.x < candidate.pixelLeft || point.x > candidate.pixelRight || point.y < candidate.pixelTop || point.y > candidate.pixelBottom) {
                    currentColumn++;
                } else {
                    found = true;
                    foundColumn = candidate.column;
                    foundRow = candidate.row;
                    // The labelled break leaves both loops at the first hit, so overlapping keys
                    // resolve to the earliest in row order.
                    break rows;
                }
            }
            currentRow++;
        }
        IndexRange range = null;
        if (found) {
            // Halves the row and shifts the halved column left by half the row, with integer
            // division: a key at row 3, column 7 gives first 1 and second 7/2 - 3/2 = 3 - 1 = 2.
            foundColumn = (foundColumn / 2) - (foundRow / 2);
            range = new IndexRange();
            range.first = foundRow / 2;
            range.second = foundColumn;
        }
        return range;
    }

    /**
     * Layout: start y and x, end y and x, bounds minY, minX, maxY, maxX, two slope counts, three
     * band counts, then y and x of each filtered corner, so the length is 13 plus twice the corner
     * count.
     */
    public static byte[] encodeStroke(List<Vector2D> points) {
        // An empty path gives an empty code, which recogniseCodes treats as no match.
        if (points.size() == 0) {
            return new byte[0];
        }
        List<Byte> encoded = new ArrayList();
        // Each value is cast to byte and keeps only its low 8 bits, so a coordinate of 300 is
        // stored as 44.
        encoded.add(Byte.valueOf((byte) points.get(0).y));
        encoded.add(Byte.valueOf((byte) points.get(0).x));
        encoded.add(Byte.valueOf((byte) points.get(points.size() - 1).y));
        encoded.add(Byte.valueOf((byte) points.get(points.size() - 1).x));
        // Start, end and bounds come from every point, while the slope counts, band counts and
        // tail use only the corners that PointUtils.filterCorners keeps.
        List<Vector2D> corners = PointUtils.filterCorners(points);
        Bounds bounds = PointUtils.bounds(points);
        encoded.add(Byte.valueOf((byte) bounds.minY));
        encoded.add(Byte.valueOf((byte) bounds.minX));
        encoded.add(Byte.valueOf((byte) bounds.maxY));
        encoded.add(Byte.valueOf((byte) bounds.maxX));
        IndexRange slopeCounts = PointUtils.countSlopes(corners);
        encoded.add(Byte.valueOf((byte) slopeCounts.first));
        encoded.add(Byte.valueOf((byte) slopeCounts.second));
        for (int band = 0; band < 3; band++) {
            encoded.add(Byte.valueOf((byte) PointUtils.countAtY(corners, band)));
        }
        for (Vector2D corner : corners) {
            encoded.add(Byte.valueOf((byte) corner.y));
            encoded.add(Byte.valueOf((byte) corner.x));
        }
        int count = encoded.size();
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            result[i] = encoded.get(i);
        }
        return result;
    }

    public static WordEntry[] findWordsWithPrefix(String prefix) {
        // One-letter prefixes, and lookups while the dictionary is loading, give an empty array.
        if (!dictionaryReady || prefix.length() < 2) {
            return new WordEntry[0];
        }
        ArrayList<WordEntry> matches = new ArrayList();
        char first = prefix.charAt(0);
        int groupCount = letterIndex.size();
        // Only alphaIndex entries whose second value lies from the prefix length up to, but not
        // including, the prefix length plus 8 are checked; for "th" that is 2 to 9.
        int maxLength = prefix.length() + 8;
        int minLength = prefix.length();
        for (int g = 0; g < groupCount; g++) {
            IndexRange group = letterIndex.get(g);
            // group.first is compared with a char, so it holds a character code.
            if (group.first == first) {
                // The next group's start marks the end of this letter's entries.
                IndexRange next = letterIndex.get(g + 1);
                for (int i = group.second; i < next.second; i++) {
                    IndexRange indexRange = alphaIndex.get(i);
                    if (indexRange.second < maxLength && indexRange.second >= minLength) {
                        StrokeEntry entry = wordEntries.get(indexRange.first);
                        if (entry.label.startsWith(prefix)) {
                            // Prefix matches carry distance 0, the word's rank and its stored
                            // code.
                            matches.add(new WordEntry(entry.label, Integer.valueOf(0), Integer.valueOf(entry.rank.intValue()), entry.strokeData));
                        }
                    }
                }
                // Only the first group for the letter is searched, because the method returns from
                // inside the loop.
                Collections.sort(matches, new LengthComparator());
                return matches.toArray(new WordEntry[0]);
            }
        }
        // Reached when no group has the prefix's first letter, so matches is still empty here.
        Collections.sort(matches, new LengthComparator());
        return matches.toArray(new WordEntry[0]);
    }

    /**
     * Full route from raw touch points to ranked words: encodeResampled builds the code and
     * recogniseCodes looks it up.
     */
    public static WordEntry[] recognizeStroke(List<Vector2D> path, int keyWidth, KeyButton[][] keyboard) {
        return recogniseCodes(encodeResampled(path, keyWidth, keyboard));
    }

    public static WordEntry[] recogniseCodes(byte[] gestureCode) {
        // An empty code, such as one from a path that touched no key, returns a new empty array
        // and leaves lastResults unchanged.
        if (gestureCode.length == 0) {
            return new WordEntry[0];
        }
        int resultCount;
        HashMap<String, WordEntry> dictionaryMatches = new HashMap();
        // Tries stored codes one corner shorter, the same length and one corner longer: a 17-entry
        // gesture searches the sections for lengths 15, 17 and 19, each also keyed by the value at
        // index 1.
        for (int offset = -1; offset < 2; offset++) {
            IndexRange section = PointUtils.rangeAt(sectionIndex, gestureCode.length + (offset * 2), gestureCode[1], 2);
            for (int i = section.first; i < section.second; i++) {
                StrokeEntry entry = wordEntries.get(i);
                // Stored codes are expanded by PointUtils.splitNibbles before comparison, while
                // the live code is used as it is.
                int distance = compareCodes(gestureCode, PointUtils.splitNibbles(entry.strokeData));
                // Distances under 15 are kept; a later match for the same word replaces the
                // earlier one in the map, whatever its distance.
                if (distance < 15) {
                    dictionaryMatches.put(entry.label, new WordEntry(entry.label, Integer.valueOf(distance), Integer.valueOf(entry.rank.intValue()), entry.strokeData));
                }
            }
        }
        ArrayList<String> orderedWords = new ArrayList();
        lastResults = dictionaryMatches.values().toArray(new WordEntry[0]);
        // Sorted by WordEntry's own ordering, and index 0 is taken as the best match.
        Arrays.sort(lastResults);
        if (lastResults.length != 0) {
            WordEntry best = lastResults[0];
            // A user-taught word for the best match's code goes ahead of it.
            StrokeEntry userEntry = wordsByHash.get(new BigInteger(best.data));
            // The lookup key is the best match's stored code bytes, the same form loadUserWords
            // uses for its keys.
            if (userEntry == null || userEntry.label.equals(best.word)) {
                orderedWords.add(best.word);
            } else {
                orderedWords.add(userEntry.label);
                orderedWords.add(best.word);
            }
            for (int i = 1; i < lastResults.length; i++) {
                WordEntry candidate = lastResults[i];
                // Skips the user word if it appears again further down, so it is listed only once.
                if (userEntry == null || !candidate.word.equals(userEntry.label)) {
                    orderedWords.add(candidate.word);
                }
            }
            // At most 20 words are returned.
            if (orderedWords.size() > 20) {
                resultCount = 20;
            } else {
                resultCount = orderedWords.size();
            }
            lastResults = new WordEntry[resultCount];
            for (int i = 0; i < resultCount; i++) {
                // Returned entries carry only the word: distance and rank are 0 and the code is
                // null.
                lastResults[i] = new WordEntry(orderedWords.get(i), 0, 0, null);
            }
        }
        // With no matches this is the empty array built from the map.
        return lastResults;
    }

    /**
     * Samples the path through PathSimplifier at resampleSpacing with the key width, maps each
     * sample to a key cell, and encodes the resulting cell sequence.
     */
    public static byte[] encodeResampled(List<Vector2D> path, int keyWidth, KeyButton[][] keyboard) {
        List<Vector2D> sampled = PathSimplifier.simplify(resampleSpacing, path, keyWidth);
        ArrayList<Vector2D> cells = new ArrayList();
        for (Vector2D p : sampled) {
            IndexRange cell = findCell(keyboard, p);
            // Samples outside every key are dropped, so a path that never crosses a key encodes to
            // an empty code.
            if (cell != null) {
                // Passes the shifted column value first and the halved row value second to
                // Vector2D.
                cells.add(new Vector2D(cell.second, cell.first));
            }
        }
        return encodeStroke(cells);
    }

    /**
     * Parts reload only when sectionIndex is empty, and user words only when the map is empty.
     * Ready is set even if a load failed.
     */
    public static void initDictionary(Context context) {
        // wordEntries and letterIndex are cleared first because loadWordParts appends to them;
        // sectionIndex is already empty when this branch runs.
        if (sectionIndex.size() == 0) {
            dictionaryReady = false;
            wordEntries.clear();
            letterIndex.clear();
            loadWordParts(context);
        }
        if (wordsByHash.size() == 0) {
            loadUserWords(context);
        }
        dictionaryReady = true;
    }

    public static void unloadDictionary(Context context) {
        Log.v("SCRIBBLE", "-----------UNLOAD DICTIONARY");
        dictionaryReady = false;
        // User words are saved before the map is cleared; in the other order an empty file would
        // be written.
        saveUserWords(context);
        // alphaIndex stays loaded, while sectionIndex is emptied so that the next initDictionary
        // reloads the word parts.
        wordEntries.clear();
        sectionIndex.clear();
        letterIndex.clear();
        wordsByHash.clear();
    }

    /**
     * Reads an int count and then that many int pairs from the scribble_ap raw resource, appending
     * them to alphaIndex without clearing it first.
     */
    private static void loadAlphaIndex(Context context) {
        Resources resources = context.getResources();
        try {
            long start = SystemClock.uptimeMillis();
            InputStream alphaInput = resources.openRawResource(R.raw.scribble_ap);
            ObjectInputStream alphaObjects = new ObjectInputStream(alphaInput);
            int count = alphaObjects.readInt();
            for (int i = 0; i < count; i++) {
                IndexRange range = new IndexRange();
                range.first = alphaObjects.readInt();
                range.second = alphaObjects.readInt();
                alphaIndex.add(range);
            }
            long end = SystemClock.uptimeMillis();
            Log.v("SCRIBBLE", "load time alpha = " + (end - start));
            alphaInput.close();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Reads sectionIndex and letterIndex as count-prefixed int pairs, then builds one StrokeEntry
     * per word line.
     */
    private static void loadWordParts(Context context) {
        Log.v("SCRIBBLE", "LOAD DICTIONARY PARTS");
        Resources resources = context.getResources();
        List<IndexRange> indexRanges = new ArrayList();
        try {
            Log.v("SCRIBBLE", "LOAD DICTIONARY PARTS: OLD START");
            InputStream sectionInput = resources.openRawResource(R.raw.scribble_at);
            InputStream letterInput = resources.openRawResource(R.raw.scribble_ai);
            InputStream codeInput = resources.openRawResource(R.raw.scribble_si);
            InputStream rankInput = resources.openRawResource(R.raw.scribble_wg);
            InputStream wordInput = resources.openRawResource(R.raw.scribble_wo);
            ObjectInputStream sectionObjects = new ObjectInputStream(sectionInput);
            ObjectInputStream letterObjects = new ObjectInputStream(letterInput);
            ObjectInputStream rankObjects = new ObjectInputStream(rankInput);
            LineNumberReader wordReader = new LineNumberReader(new InputStreamReader(wordInput));
            int sectionCount = sectionObjects.readInt();
            long start = SystemClock.uptimeMillis();
            for (int i = 0; i < sectionCount; i++) {
                IndexRange range = new IndexRange();
                range.first = sectionObjects.readInt();
                range.second = sectionObjects.readInt();
                sectionIndex.add(range);
            }
            int letterCount = letterObjects.readInt();
            for (int i = 0; i < letterCount; i++) {
                IndexRange range = new IndexRange();
                range.first = letterObjects.readInt();
                range.second = letterObjects.readInt();
                letterIndex.add(range);
            }
            // One word per line, with its rank and length-prefixed code in the parallel streams.
            while (true) {
                String label = wordReader.readLine();
                if (label == null) {
                    break;
                }
                // The word, rank and code resources are read in step, so they must hold the same
                // number of records in the same order.
                short rank = rankObjects.readShort();
                // codeInput is a plain stream holding one length byte followed by that many code
                // bytes per word.
                int codeLength = codeInput.read();
                byte[] codeBytes = new byte[codeLength];
                codeInput.read(codeBytes, 0, codeLength);
                StrokeEntry entry = new StrokeEntry(label, codeBytes, rank);
                wordEntries.add(entry);
            }
            long end = SystemClock.uptimeMillis();
            Log.v("SCRIBBLE", "load time TOTAL = " + (end - start));
            sectionInput.close();
            letterInput.close();
            codeInput.close();
            rankInput.close();
            wordInput.close();
            wordReader.close();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Reads the private file scribble_bi: an int count, then for each word a short rank, a length
     * byte, the code bytes and the word as a serialized String.
     */
    private static void loadUserWords(Context context) {
        InputStream file = null;
        try {
            file = context.openFileInput("scribble_bi");
            ObjectInputStream input = new ObjectInputStream(file);
            int count = input.readInt();
            // Any failure other than a missing file, such as a bad cast or truncated data, stops
            // the loop silently and keeps the words read so far.
            for (int i = 0; i < count; i++) {
                short rank = input.readShort();
                int codeLength = input.read();
                byte[] codeBytes = new byte[codeLength];
                input.read(codeBytes, 0, codeLength);
                String label = (String) input.readObject();
                StrokeEntry entry = new StrokeEntry(label, codeBytes, rank);
                wordsByHash.put(new BigInteger(codeBytes), entry);
            }
        } catch (FileNotFoundException e) {
            try {
                // A missing file is created empty with mode 0, which is private, so it exists on
                // later runs; nothing is read this time.
                FileOutputStream createdFile = context.openFileOutput("scribble_bi", 0);
                createdFile.close();
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        } catch (Exception e4) {
        } finally {
            // Closed here whether the file was read whole or stopped early (corrupt or truncated).
            try {
                if (file != null) file.close();
            } catch (IOException e5) {
            }
        }
    }

    private static void saveUserWords(Context context) {
        if (wordsByHash != null) {
            ObjectOutputStream output;
            try {
                // Mode 0 replaces the file's contents on every save.
                output = new ObjectOutputStream(context.openFileOutput("scribble_bi", 0));
                output.writeInt(wordsByHash.size());
                // HashMap iteration order is unspecified, which does not matter because loading
                // keys each entry by its code.
                for (BigInteger key : wordsByHash.keySet()) {
                    StrokeEntry entry = wordsByHash.get(key);
                    output.writeShort(entry.rank.shortValue());
                    // The length is written as one byte to match the single read() in
                    // loadUserWords, so it must lie in 0 to 255.
                    output.write(entry.strokeData.length);
                    output.write(entry.strokeData);
                    output.writeObject(entry.label);
                }
                output.close();
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
        }
    }
}
