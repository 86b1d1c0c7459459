/*
 * Holds the game's shared state in static fields and fills it from packaged resources and device
 * record stores, so the rest of the game reads images, 3D groups, sounds, strings and saved data
 * from here once the load methods have run. Most persistence follows one pattern: open a named
 * record store, build or parse a single record with DataOutputStream or DataInputStream, and keep
 * it at record 1, adding it when the store is empty and overwriting it otherwise. Audio runs
 * through one array of prefetched players indexed by sound id, and currentSound plus a priority
 * per id decide whether a new sound may interrupt the one playing. showDressingRoom needs
 * loadImages and loadPlayers to have run first, and the high score methods need initHighScores
 * first.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/** GameResources loads and keeps the game's resources: 3D models, images,
 * sounds, texts and the records saved in the record stores. */
final class GameResources {

    /**
     * Seeded from the clock so the random music choice in playSound differs between runs.
     */
    public static Random random = new Random(System.currentTimeMillis());
    // sound
    public static boolean sfxPlaying = true;
    /**
     * playSound checks this flag for ids 9 and above and sfxPlaying for the rest, so clearing one
     * silences only that class of sound.
     */
    public static boolean musicPlaying = true;
    /**
     * musicSetting and sfxSetting are the two booleans that saveSettings and loadSettings store,
     * in this order; playSound does not read them.
     */
    public static boolean musicSetting = true;
    public static boolean sfxSetting = true;
    // charters
    public static final char charTable[] = {'_', 'A', 'B', 'C', 'D', 'E', 'F',
        'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
        'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', ' '};
    /**
     * Replaced in loadStrings by the MIDlet-Version application property, or by a fixed fallback
     * string when that lookup throws.
     */
    public static String version = "0.0.1";
    /**
     * Filled by loadStrings from a count-prefixed list of UTF strings and read by index through
     * getLangString.
     */
    private static String[] langStrings;
    /**
     * Filled the same way from the team file and read through getTeamName by team index.
     */
    private static String[] teamStrings;
    /**
     * Filled from the history file into a fixed number of slots and read through getHistoryString.
     */
    private static String[] historyStrings;
    // teams
    public static final byte dressTable[][] = {
        {0, 1, 3, 10},
        {6, 2, 4, 8},
        {7, 5, 5, 10},
        {5, 1, 4, 10},
        {3, 1, 3, 10},
        {7, 7, 7, 11},
        {4, 4, 1, 9},
        {4, 4, 4, 11},
        {5, 1, 3, 10},
        {3, 4, 3, 7},
        {1, 4, 3, 10},
        {4, 2, 4, 13},
        {4, 2, 2, 10},
        {4, 4, 4, 10},
        {4, 1, 4, 10},
        {1, 1, 1, 10},
        {0, 1, 0, 10},
        {7, 4, 3, 10},
        {0, 0, 0, 9},
        {3, 1, 1, 10},
        {4, 3, 4, 10},
        {3, 7, 3, 7},
        {4, 4, 4, 10},
        {4, 4, 4, 10},
        {3, 1, 1, 8},
        {5, 1, 5, 10},
        {3, 3, 3, 10},
        {5, 7, 4, 10},
        {3, 2, 3, 10},
        {4, 4, 4, 10},
        {5, 5, 5, 7},
        {4, 4, 4, 10}
    };
    // team flags
    public static byte flagWidth;
    /**
     * flagHeight and the sizes below are derived in loadImages and stored as bytes, so any value
     * over 127 wraps to a negative number.
     */
    public static byte flagHeight;
    /**
     * Not assigned in this class; loadImages reads whatever value it holds at that point when
     * computing flagPairWidth.
     */
    public static byte flagOffset;
    /**
     * Added above and below each flag, so a table row is flagHeight plus 8 pixels at this default.
     */
    public static byte flagGap = 4;
    /**
     * Twice the sum of flagOffset and flagWidth, set in loadImages.
     */
    public static byte flagPairWidth;
    public static byte tableRowHeight;
    public static short tableWidth;
    public static byte threeCharWidth;
    /**
     * One value per team index, 32 in all, the same count as the rows of dressTable; the values
     * run from 0 to 3.
     */
    public static final byte teamStrength[] =
            {0, 3, 0, 3, 0, 2, 2, 3, 1, 3, 3, 2, 0, 0, 3, 1, 1, 2, 3, 1, 1, 2,
        0, 2, 3, 2, 0, 0, 0, 0, 1, 1};
    // images
    public static Image flagStrip;
    public static Image introImage;
    public static Image logoImage;
    public static Image outroImage;
    public static Image playerImage;
    /**
     * whiteNumberImage and blackNumberImage are digit strips that showDressingRoom shows 12 pixels
     * at a time through a clip to print the shirt number.
     */
    public static Image whiteNumberImage;
    public static Image blackNumberImage;
    public static Image shadowImage;
    public static Image markBottomImage;
    public static Image markLeftImage;
    public static Image stripeImage;
    public static Image backgroundImage;
    // engine3D
    public static Group cubeGroup;
    public static Transform cubeTransform;
    public static Group ballGroup;
    public static Transform ballTransform;
    public static Group shadowGroup;
    public static Transform shadowTransform;
    public static Group arenaGroup;
    public static Transform arenaTransform;
    public static Group kickerGroup;
    public static Transform kickerTransform;
    public static Group keeperGroup;
    public static Transform keeperTransform;
    /**
     * keeperMesh is the node with user ID 0xEB in the keeper group, and keeperAppearance is the
     * appearance of its last submesh.
     */
    public static Mesh keeperMesh;
    public static Appearance keeperAppearance;
    /**
     * Three separate copies of the wall model, one file load each, so every wall has its own scene
     * graph; showDressingRoom gives all three one shared texture.
     */
    public static Group wallGroups[] = new Group[3];
    public static Transform wallTransforms[];
    public static Group arrowGroup;
    public static Transform arrowTransform;
    // audio
    public static int currentSound = -1;
    /**
     * Index order matches soundFiles and the pairs in soundVolumes; ids 9 to 11 are the music
     * tracks.
     */
    public static Player sounds[];
    private static String soundFiles[];
    // volume and priority of each sound
    private static byte soundVolumes[] = {
        100, 1, // crowd ambient
        100, 8, // crowd boo
        100, 8, // crowd goal
        100, 5, // ball
        100, 7, // pole
        100, 7, // wall
        100, 7, // keeper
        100, 4, // whistle
        100, 6, // silence
        100, 20, // music
        100, 20, // music
        100, 20 // music
    };
    /**
     * Created in loadImages at one flag's size; getFlag redraws into it and returns this same
     * object every time.
     */
    static Image flagBuffer;
    /**
     * Number of rows savePlayers and loadPlayers2 walk in playerIds and playerNameChars, so it
     * must not exceed the 4 rows those arrays hold.
     */
    public static byte playerCount = 4;
    /**
     * Each row spells a name as indices into charTable, five per row; getPlayerName turns a row
     * back into text.
     */
    public static byte playerNameChars[][] = {
        {16, 12, 25, 18, 28}, {16, 12, 25, 18, 29}, {16, 12, 25, 18, 30}, {16,
            12, 25, 18, 31}
    };
    /**
     * One id per player row, written just before that row's name bytes in both the players record
     * and the tournament record.
     */
    public static byte playerIds[] = {11, 14, 9, 3};
    // high scores
    public static byte highScoreStats[][];
    public static String highScoreNames[];
    /**
     * Used only by loadScores and saveScores; every other persistence method opens its own local
     * store.
     */
    private static RecordStore recordStore;
    /**
     * Must be at most 5, the number of rows in the preset tables used by loadDefaultScores and
     * loadScores.
     */
    private static byte highScoreCount;
    private static String storeName;
    // shots
    public static int shotCount = 3;
    public static int shotFeatures = 8;
    public static float shotData[][] = new float[shotCount][shotFeatures];
    /**
     * The keeper arrays are used for slots marked as penalties and the three wall arrays for all
     * other slots, with one entry per wall.
     */
    public static int savedKeeperModes[] = new int[shotCount];
    public static float savedKeeperX[] = new float[shotCount];
    public static int savedJumpLengths[][] = new int[shotCount][3];
    public static boolean savedJumping[][] = new boolean[shotCount][3];
    public static int savedJumpStarts[][] = new int[shotCount][3];
    // sprites
    public static short spriteOffsets[];
    /**
     * spriteFrames[sprite][group] is a byte list read straight from sprites.dat by loadSprites.
     */
    public static byte spriteFrames[][][];
    public static short spriteData[];
    public static byte sprite0 = 0;
    public static byte sprite1 = 1;
    public static byte sprite2 = 2;
    public static byte sprite3 = 3;
    public static byte sprite4 = 4;
    public static byte sprite5 = 5;
    public static byte sprite8 = 8;
    public static byte sprite9 = 9;
    public static byte sprite10 = 10;
    public static byte sprite11 = 11;
    public static byte sprite12 = 12;
    public static byte sprite14 = 14;
    public static byte sprite15 = 15;
    public static byte sprite16 = 16;
    public static byte sprite17 = 17;
    public static byte sprite18 = 18;
    public static byte sprite19 = 19;
    public static byte sprite20 = 20;
    public static byte sprite21 = 21;
    public static byte sprite22 = 22;

    /**
     * Must run before any other high score method: it sets the store name, sizes both arrays for
     * count entries of three bytes plus a name, and loads or creates the stored record.
     */
    public static void initHighScores(String storeNameValue, byte count) {
        storeName = storeNameValue;
        highScoreCount = count;
        highScoreStats = new byte[highScoreCount][3];
        highScoreNames = new String[highScoreCount];
        // loadScores writes the preset table when the store is empty, so after this call record 1
        // exists for saveScores to overwrite.
        loadScores();
    }


    /**
     * Resets the table to the preset entries and stores it at once. highScoreCount above 5 would
     * index past the preset arrays.
     */
    public static void loadDefaultScores() {
        String presetNames[] = {"EON", "JAKE", "WIONA", "THOR", "TENOH"};
        byte[][] presetStats = {
            {1, 60, 3}, {1, 50, 11}, {1, 40, 16}, {1, 30, 9}, {1, 20, 24}
        };
        for (int i = 0; i < highScoreCount; i++) {
            highScoreNames[i] = presetNames[i];
            // Rows are assigned by reference to the local preset arrays, not copied; addScore
            // later writes into those row arrays, which are new on each call.
            highScoreStats[i] = presetStats[i];
        }
        saveScores();
    }


    /**
     * Seeds an empty store with the preset table as record 1, then reads the table back from
     * record 1, so the arrays are filled from the stored bytes on both paths. Any exception is
     * printed and leaves the arrays as far as they were filled.
     */
    private static void loadScores() {
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            DataInputStream dataInput;
            ByteArrayInputStream inputStream = null;
            // A new store has no records, and the first addRecord in it gets ID 1, the ID every
            // later getRecord and setRecord here uses.
            if (recordStore.getNumRecords() == 0) {
                String presetNames[] = {"EON", "JAKE", "WIONA", "THOR", "TENOH"
                };
                byte[][] presetStats = {
                    {1, 60, 3}, {1, 50, 11}, {1, 40, 16}, {1, 30, 9}, {1, 20,
                        24}
                };
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutput = new DataOutputStream(outputStream);
                // Each entry is three bytes followed by writeUTF output, which is a two-byte
                // length and then the encoded characters.
                for (int i = 0; i < highScoreCount; i++) {
                    dataOutput.writeByte(presetStats[i][0]);
                    dataOutput.writeByte(presetStats[i][1]);
                    dataOutput.writeByte(presetStats[i][2]);
                    dataOutput.writeUTF(presetNames[i]);
                }
                byte[] data = outputStream.toByteArray();
                recordStore.addRecord(data, 0, data.length);
            }
            dataInput = null;
            inputStream = null;
            recordStore.closeRecordStore();
            recordStore = RecordStore.openRecordStore(storeName, true);
            byte[] dataBytes = recordStore.getRecord(1);
            inputStream = new ByteArrayInputStream(dataBytes);
            dataInput = new DataInputStream(inputStream);
            // The read order must mirror the write loops above and in saveScores byte for byte, or
            // every later field is read from the wrong offset.
            for (byte i = 0; i < highScoreCount; i++) {
                highScoreStats[i][0] = dataInput.readByte();
                highScoreStats[i][1] = dataInput.readByte();
                highScoreStats[i][2] = dataInput.readByte();
                highScoreNames[i] = dataInput.readUTF();
            }
            dataInput.close();
            inputStream.close();
            recordStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("error loading high base " + e);
            e.printStackTrace();
        }
    }


    /**
     * Overwrites record 1 with the whole table in the loadScores layout. It never adds a record,
     * so record 1 must already exist, which initHighScores ensures; any exception is swallowed
     * with no output.
     */
    private static void saveScores() {
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(outputStream);
            for (byte i = 0; i < highScoreCount; i++) {
                dataOutput.writeByte(highScoreStats[i][0]);
                dataOutput.writeByte(highScoreStats[i][1]);
                dataOutput.writeByte(highScoreStats[i][2]);
                dataOutput.writeUTF(highScoreNames[i]);
            }
            byte[] data = outputStream.toByteArray();
            recordStore.setRecord(1, data, 0, data.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }


    /**
     * An entry is placed before the first row whose place is greater, or whose place is equal
     * and whose percent is lower. The table is therefore kept in ascending place order, with
     * higher percents first among equal places. If no row qualifies, the score is dropped and
     * nothing is saved.
     */
    public static void addScore(byte place, byte percent, String name, byte teamId) {
        for (int i = 0; i < highScoreCount; i++) {
            // A strictly greater place, or an equal place with a strictly lower percent,
            // qualifies; an exact tie on both keeps searching, so a new entry lands after existing
            // equal ones.
            if ((highScoreStats[i][0] > place) || (place ==
                    highScoreStats[i][0] && percent > highScoreStats[i][1])) {
                // Rows from i onward move down one, starting from the last so nothing is
                // overwritten before it is copied, and the last row falls off. Example with five
                // rows of place 1 and percents 60, 50, 40, 30, 20: adding place 1 at 45 stops at i
                // = 2, the 30 row moves to 4, the 40 row to 3, and 45 goes into row 2.
                for (byte j = highScoreCount; --j > i; ) {
                    highScoreStats[j][0] = highScoreStats[j - 1][0];
                    highScoreStats[j][1] = highScoreStats[j - 1][1];
                    highScoreStats[j][2] = highScoreStats[j - 1][2];
                    highScoreNames[j] = highScoreNames[j - 1];
                }
                highScoreStats[i][0] = place;
                highScoreStats[i][1] = percent;
                highScoreStats[i][2] = teamId;
                highScoreNames[i] = name;
                // Only a successful insert saves, and break ends the scan at the first qualifying
                // row.
                saveScores();
                break;
            }
        }
    }


    /**
     * Concatenating with an empty string turns a null entry into the text "null" instead of
     * returning null.
     */
    public static String getScoreName(int position) {
        return ("" + highScoreNames[position]);
    }


    /**
     * Stores the two settings booleans as a two-byte record 1, adding it the first time and
     * overwriting it after that. Record store exceptions reach the caller.
     */
    public static void saveSettings() throws Exception {
        RecordStore recordStore = RecordStore.openRecordStore(
                "CocoaFreekickGamesettings", true);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutput = new DataOutputStream(outputStream);
        dataOutput.writeBoolean(musicSetting);
        dataOutput.writeBoolean(sfxSetting);
        byte[] data = outputStream.toByteArray();
        if (recordStore.getNumRecords() == 0) {
            recordStore.addRecord(data, 0, data.length);
        } else {
            recordStore.setRecord(1, data, 0, data.length);
        }
        dataOutput.close();
        outputStream.close();
        recordStore.closeRecordStore();
    }


    /**
     * Reads the two booleans back in the order saveSettings wrote them.
     */
    public static void loadSettings() throws Exception {
        RecordStore recordStore = RecordStore.openRecordStore(
                "CocoaFreekickGamesettings", true);
        // If the store is empty, the defaults in the static fields stay as they are.
        if (recordStore.getNumRecords() > 0) {
            byte[] dataBytes = recordStore.getRecord(1);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(
                    dataBytes);
            DataInputStream dataInput = new DataInputStream(inputStream);
            musicSetting = dataInput.readBoolean();
            sfxSetting = dataInput.readBoolean();
            dataInput.close();
            inputStream.close();
        }
        recordStore.closeRecordStore();
    }


    /**
     * With the default tables the record is 4 rows of one id byte plus five name bytes, 24 bytes
     * in all. Record store exceptions reach the caller.
     */
    public static void savePlayers() throws Exception {
        RecordStore recordStore = RecordStore.openRecordStore(
                "CocoaFreekickFootballPlayers", true);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutput = new DataOutputStream(outputStream);
        // Each entry is written as one id byte followed by every byte of its name row.
        // loadPlayers2 reads them back in the same order, so both loops must use the same
        // playerCount and row lengths.
        for (int i = 0; i < playerCount; i++) {
            dataOutput.writeByte(playerIds[i]);
            for (int j = 0; j < playerNameChars[i].length; j++) {
                dataOutput.writeByte(playerNameChars[i][j]);
            }
        }
        byte[] data = outputStream.toByteArray();
        if (recordStore.getNumRecords() == 0) {
            recordStore.addRecord(data, 0, data.length);
        } else {
            recordStore.setRecord(1, data, 0, data.length);
        }
        dataOutput.close();
        outputStream.close();
        recordStore.closeRecordStore();
    }


    /**
     * Overwrites playerIds and playerNameChars in place from record 1, reading exactly as many
     * bytes as savePlayers writes for the current playerCount and row lengths; with no record the
     * defaults stay.
     */
    public static void loadPlayers2() throws Exception {
        RecordStore recordStore = RecordStore.openRecordStore(
                "CocoaFreekickFootballPlayers", true);
        if (recordStore.getNumRecords() > 0) {
            byte[] dataBytes = recordStore.getRecord(1);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(
                    dataBytes);
            DataInputStream dataInput = new DataInputStream(inputStream);
            for (int i = 0; i < playerCount; i++) {
                playerIds[i] = dataInput.readByte();
                for (int j = 0; j < playerNameChars[i].length; j++) {
                    playerNameChars[i][j] = dataInput.readByte();
                }
            }
            dataInput.close();
            inputStream.close();
        }
        recordStore.closeRecordStore();
    }


    /**
     * When isSaved is false the record is a single false byte, which loadTournament reads as no
     * saved tournament. Otherwise it writes the stage flag, the team count, per-team data, and
     * then either the group table or the knockout state.
     */
    public static void saveTournament(Solver tournament,
            boolean isSaved) throws Exception {
        RecordStore recordStore = RecordStore.openRecordStore(
                "CocoaFreekickTurnamentSave", true);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutput = new DataOutputStream(outputStream);
        boolean savedState = isSaved;
        dataOutput.writeBoolean(savedState);
        if (savedState) {
            dataOutput.writeBoolean(tournament.groupStage);
            dataOutput.writeByte(tournament.count);
            // Per team the layout is: player id, that player's name bytes, then the team id.
            // playerIds and playerNameChars are indexed by team slot, so count must not exceed
            // playerCount (4).
            for (int i = 0; i < tournament.count; i++) {
                dataOutput.writeByte(playerIds[i]);
                for (int j = 0; j < playerNameChars[i].length; j++) {
                    dataOutput.writeByte(playerNameChars[i][j]);
                }
                dataOutput.writeByte(tournament.scores[i]);
            }
            // Every array is written at its current length with no length prefix, so
            // loadTournament must give each array the same length before reading it back.
            if (tournament.groupStage) {
                for (int i = 0; i < tournament.table.length; i++) {
                    for (int j = 0; j < tournament.table[0].length; j++) {
                        dataOutput.writeByte(tournament.table[i][j]);
                    }
                }
            } else {
                // phase goes first so the reader can size roundTeams and nextRoundTeams before it
                // reads them.
                dataOutput.writeByte(tournament.phase);
                for (int i = 0; i < tournament.bracket.length; i++) {
                    dataOutput.writeByte(tournament.bracket[i]);
                }
                for (int i = 0; i < tournament.firstWon.length; i++) {
                    dataOutput.writeBoolean(tournament.firstWon[i]);
                }
                dataOutput.writeByte(tournament.knockoutMatch);
                for (int i = 0; i < tournament.roundTeams.length; i++) {
                    dataOutput.writeByte(tournament.roundTeams[i]);
                }
                for (int i = 0; i < tournament.nextRoundTeams.length; i++) {
                    dataOutput.writeByte(tournament.nextRoundTeams[i]);
                }
                dataOutput.writeByte(tournament.row);
            }
        }
        byte[] data = outputStream.toByteArray();
        if (recordStore.getNumRecords() == 0) {
            recordStore.addRecord(data, 0, data.length);
        } else {
            recordStore.setRecord(1, data, 0, data.length);
        }
        dataOutput.close();
        outputStream.close();
        recordStore.closeRecordStore();
    }


    /**
     * Returns true after filling the tournament from record 1, and false when the store is empty
     * or the stored flag is false. It also overwrites playerIds and playerNameChars for the first
     * count slots.
     */
    public static boolean loadTournament(Solver tournament) throws
            Exception {
        RecordStore recordStore = RecordStore.openRecordStore(
                "CocoaFreekickTurnamentSave", true);
        if (recordStore.getNumRecords() > 0) {
            byte[] dataBytes = recordStore.getRecord(1);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(
                    dataBytes);
            DataInputStream dataInput = new DataInputStream(inputStream);
            boolean savedState = dataInput.readBoolean();
            if (!savedState) {
                recordStore.closeRecordStore();
                return false;
            } else {
                tournament.groupStage = dataInput.readBoolean();
                tournament.count = dataInput.readByte();
                for (int i = 0; i < tournament.count; i++) {
                    playerIds[i] = dataInput.readByte();
                    for (int j = 0; j < playerNameChars[i].length; j++) {
                        playerNameChars[i][j] = dataInput.readByte();
                    }
                    tournament.scores[i] = dataInput.readByte();
                }
                if (tournament.groupStage) {
                    // Only the knockout layout stores a phase, so the group stage sets phase 0
                    // here.
                    tournament.phase = 0;
                    for (int i = 0; i < tournament.table.length; i++) {
                        for (int j = 0; j < tournament.table[0].length; j++) {
                            tournament.table[i][j] = dataInput.readByte();
                        }
                    }
                } else {
                    tournament.phase = dataInput.readByte();
                    // Array sizes must match the ones written at save time: phase 1 gives 16 and 8
                    // entries, phase 2 gives 8 and 4, phases 3 and 4 give 4 and 4. Any other phase
                    // keeps the arrays the tournament already holds.
                    switch (tournament.phase) {
                        case 1:
                            tournament.roundTeams = new byte[4 * 4];
                            tournament.nextRoundTeams = new byte[4 * 2];
                            break;
                        case 2:
                        case 3:
                        case 4:
                            // For phases 3 and 4 roundTeams gets 4 entries; phase 2 replaces that
                            // with 8 just below.
                            tournament.roundTeams = new byte[2 * 2];
                            if (2 == tournament.phase) {
                                tournament.roundTeams = new byte[2 * 4];
                            }
                            tournament.nextRoundTeams = new byte[2 * 2];
                            break;
                        default:
                            break;
                    }
                    // bracket and firstWon are read into their existing arrays at their current
                    // lengths, so those lengths must equal the ones used by saveTournament.
                    for (int i = 0; i < tournament.bracket.length; i++) {
                        tournament.bracket[i] = dataInput.readByte();
                    }
                    for (int i = 0; i < tournament.firstWon.length; i++) {
                        tournament.firstWon[i] = dataInput.readBoolean();
                    }
                    tournament.knockoutMatch = dataInput.readByte();
                    for (int i = 0; i < tournament.roundTeams.length; i++) {
                        tournament.roundTeams[i] = dataInput.readByte();
                    }
                    for (int i = 0; i < tournament.nextRoundTeams.length; i++) {
                        tournament.nextRoundTeams[i] = dataInput.readByte();
                    }
                    tournament.row = dataInput.readByte();
                }
                dataInput.close();
                inputStream.close();
            }
            recordStore.closeRecordStore();
            return true;
        }
        recordStore.closeRecordStore();
        return false;
    }


    /**
     * Copies v into the slot, then keeps the keeper or wall state that the marker selects, then
     * rewrites the whole shots record. v must hold at most shotFeatures values, or the copy runs
     * past the row.
     */
    public static void saveShot(int slot, float v[], AvoidanceController keeper,
            WallPlacer wall) throws Exception {
        for (int i = 0; i < v.length; i++) {
            shotData[slot][i] = v[i];
        }
        // A value of -39.0 in entry 1 marks a penalty, whose keeper mode and start x are kept. Any
        // other value means the three walls' jump lengths, start times and flags are kept instead.
        // saveShots, loadShots and restoreShot all branch on this same test.
        if (shotData[slot][0x01] == -39.0F) {
            savedKeeperModes[slot] = keeper.mode;
            savedKeeperX[slot] = keeper.trim;
        } else {
            for (int i = 0; i < savedJumpStarts[slot].length; i++) {
                savedJumpLengths[slot][i] = wall.jumpLength[i];
                savedJumpStarts[slot][i] = wall.jumpStart[i];
                // A flag is set exactly when the start time is non-zero. restoreShot turns it back
                // into jumpTime = 0, or -1 when the flag is clear.
                if (wall.jumpStart[i] != 0) {
                    savedJumping[slot][i] = true;
                } else {
                    savedJumping[slot][i] = false;
                }
            }
        }
        saveShots();
    }


    /**
     * Each slot takes 32 bytes of floats plus a tail of 8 bytes for a penalty or 27 bytes for a
     * wall shot (12 for the lengths, 3 for the flags, 12 for the starts).
     */
    private static void saveShots() throws Exception {
        RecordStore recordStore = RecordStore.openRecordStore(
                "CocoaFreekickShoots", true);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutput = new DataOutputStream(outputStream);
        // Each shot writes 8 floats, followed by one of two tails chosen by the entry 1 marker: an
        // int and a float, or 3 ints, 3 booleans and 3 ints. The reader decides which tail follows
        // from the float it has just read, so the marker test must stay the same in all three
        // methods.
        for (int i = 0; i < shotData.length; i++) {
            for (int j = 0; j < shotData[i].length; j++) {
                dataOutput.writeFloat(shotData[i][j]);
            }
            if (shotData[i][0x01] == -39.0F) {
                dataOutput.writeInt(savedKeeperModes[i]);
                dataOutput.writeFloat(savedKeeperX[i]);
            } else {
                for (int j = 0; j < savedJumpLengths[i].length; j++) {
                    dataOutput.writeInt(savedJumpLengths[i][j]);
                }
                for (int j = 0; j < savedJumping[i].length; j++) {
                    dataOutput.writeBoolean(savedJumping[i][j]);
                }
                for (int j = 0; j < savedJumpStarts[i].length; j++) {
                    dataOutput.writeInt(savedJumpStarts[i][j]);
                }
            }
        }
        byte[] data = outputStream.toByteArray();
        if (recordStore.getNumRecords() == 0) {
            recordStore.addRecord(data, 0, data.length);
        } else {
            recordStore.setRecord(1, data, 0, data.length);
        }
        dataOutput.close();
        outputStream.close();
        recordStore.closeRecordStore();
    }


    /**
     * Reads all three slots back in saveShots order. With no record the arrays keep their current
     * values; untouched slots hold zeros, so their marker test picks the wall tail.
     */
    public static void loadShots() throws Exception {
        RecordStore recordStore = RecordStore.openRecordStore(
                "CocoaFreekickShoots", true);
        if (recordStore.getNumRecords() > 0) {
            byte[] dataBytes = recordStore.getRecord(1);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(
                    dataBytes);
            DataInputStream dataInput = new DataInputStream(inputStream);
            for (int i = 0; i < shotData.length; i++) {
                for (int j = 0; j < shotData[i].length; j++) {
                    shotData[i][j] = dataInput.readFloat();
                }
                if (shotData[i][0x01] == -39.0F) {
                    savedKeeperModes[i] = dataInput.readInt();
                    savedKeeperX[i] = dataInput.readFloat();
                } else {
                    for (int j = 0; j < savedJumpLengths[i].length; j++) {
                        savedJumpLengths[i][j] = dataInput.readInt();
                    }
                    for (int j = 0; j < savedJumping[i].length; j++) {
                        savedJumping[i][j] = dataInput.readBoolean();
                    }
                    for (int j = 0; j < savedJumpStarts[i].length; j++) {
                        savedJumpStarts[i][j] = dataInput.readInt();
                    }
                }
            }
            dataInput.close();
            inputStream.close();
        }
        recordStore.closeRecordStore();
    }


    /**
     * Returns the live row, not a copy, so a caller's writes change the stored slot data and the
     * marker that saveShots tests.
     */
    public static float[] getShotData(int slot) {
        return shotData[slot];
    }


    /**
     * Copies one slot's saved state back into the keeper or into the walls; the slot's shot floats
     * are not touched here and come from getShotData.
     */
    public static void restoreShot(int slot, AvoidanceController keeper, WallPlacer wall) {
        if (shotData[slot][0x01] == -39.0F) {
            keeper.mode = savedKeeperModes[slot];
            // The keeper is put back at y 0 and z -49.5, with x set to the saved start value.
            keeper.trim = keeper.keeperPos.x = savedKeeperX[slot];
            keeper.keeperPos.y = 0;
            keeper.keeperPos.z = -49.5F;
        } else {
            for (int i = 0; i < savedJumpLengths[slot].length; i++) {
                wall.jumpLength[i] = savedJumpLengths[slot][i];
                wall.jumping[i] = savedJumping[slot][i];
                wall.jumpTime[i] = wall.jumping[i] ? 0 : -1;
                wall.jumpStart[i] = savedJumpStarts[slot][i];
            }
        }
    }


    /**
     * Maps a colour code from dressTable to the suffix used in texture file names. Columns 0 to 2
     * of dressTable hold only values 0 to 7, so every lookup made by showDressingRoom hits a
     * listed case.
     */
    private static String kitCode(byte code) {
        switch (code) {
            case 0x00:
                return "O";
            case 0x01:
                return "BU";
            case 0x02:
                return "BK";
            case 0x03:
                return "R";
            case 0x04:
                return "W";
            case 0x05:
                return "Y";
            case 0x06:
                return "AR";
            case 0x07:
                return "G";
            default:
                return "NAPAKA!";
        }
    }

    /**
     * Each of the three files starts with an int count followed by that many UTF strings. Any
     * missing file or short read throws to the caller.
     */
    public static void loadStrings() throws Exception {
        InputStream stream;
        DataInputStream dataInput;
        short i;
        // A leading slash makes getResourceAsStream resolve the name from the root of the
        // application's resources.
        stream = new Object().getClass().getResourceAsStream("/lang.dat");
        dataInput = new DataInputStream(stream);
        langStrings = new String[dataInput.readInt()];
        for (i = 0x00; i < langStrings.length; i++) {
            langStrings[i] = dataInput.readUTF();
        }
        dataInput.close();
        //team
        stream = new Object().getClass().getResourceAsStream("/team.dat");
        dataInput = new DataInputStream(stream);
        teamStrings = new String[dataInput.readInt()];
        for (i = 0x00; i < teamStrings.length; i++) {
            teamStrings[i] = dataInput.readUTF();
        }
        dataInput.close();
        //history
        stream = new Object().getClass().getResourceAsStream(
                "/WChistory.dat");
        dataInput = new DataInputStream(stream);
        int len = dataInput.readInt();
        // The history array always has 162 slots while only the stored count is read, so entries
        // past that count stay null and the count must not exceed 162.
        historyStrings = new String[162];
        for (i = 0x00; i < len; i++) {
            historyStrings[i] = dataInput.readUTF();
        }
        dataInput.close();

        // Set version
        try {
            // The version comes from the application descriptor through the running MIDlet; any
            // exception falls back to a fixed string.
            version = ((MIDlet) (Game.instance)).
            getAppProperty("MIDlet-Version");
        } catch (Exception e) {
            version = "1.0.0";
        }


    }


    /**
     * The code is a position in lang.dat's list; an index outside the loaded count throws.
     */
    public static String getLangString(short code) {
        return langStrings[code];
    }


    public static String getTeamName(short id) {
        return teamStrings[id];
    }


    public static String getHistoryString(short id) {
        return historyStrings[id];
    }


    // Draws the flag of the given team into the shared buffer
    public static Image getFlag(byte index) {
        // Example: a 640-pixel-wide strip gives flagWidth 20, so index 3 draws the strip at x -60
        // and the slice from 60 to 80 fills the 20-pixel-wide buffer.
        Graphics g = flagBuffer.getGraphics();
        // flagWidth is the strip width divided by 32, but it is also used as the width of one
        // tile. Shifting the strip left by index times that width puts the chosen slice at x 0 of
        // the buffer. The same buffer is reused and returned, so each call overwrites the image
        // from the previous call.
        g.drawImage(flagStrip, -index * flagWidth, 0,
                Graphics.TOP | Graphics.LEFT);
        return flagBuffer;
    }


    // Builds the player's name from its character table indices
    public static String getPlayerName(int index) {
        // With the default five-entry rows every name has five characters; any row shorter than
        // row 0 would throw.
        String name = "";
        // The name length comes from row 0, and each name byte indexes charTable. Entry 0 is '_'
        // and entry 37 is a space, so bytes must stay in 0 to 37.
        for (int i = 0; i < playerNameChars[0].length; i++) {
            name = name + charTable[playerNameChars[index][i]];
        }
        return name;
    }

    /**
     * The order fixes the sound ids used everywhere: 0 to 8 are effects and 9 to 11 are music,
     * matching the pairs in soundVolumes.
     */
    private static void loadSoundNames() {
        try {
            soundFiles = new String[12];
            soundFiles[0] = "SFX_-_Crowd_Ambient.amr";
            soundFiles[1] = "SFX_-_Crowd_Booo.amr";
            soundFiles[2] = "SFX_-_Crowd_Gool.amr";
            soundFiles[3] = "SFX_-_Hit_Ball.amr";
            soundFiles[4] = "SFX_-_Hit_Pole.amr";
            soundFiles[5] = "SFX_-_Hit_Wall.amr";
            soundFiles[6] = "SFX_-_Keeper.amr";
            soundFiles[7] = "SFX_-_Whistle.amr";
            soundFiles[8] = "SFX_-_Silence.amr";
            soundFiles[9] = "Freekick_-_Music_Theme.mid";
            soundFiles[10] = "Freekick_-_Music_Replay.mid";
            soundFiles[11] = "Freekick_-_Music_InGame.mid";
        } catch (Exception e) {
        }
    }


    /**
     * Creates, realizes and prefetches one player per file so a later start needs no loading. Any
     * exception stops the loop and is printed, leaving the later players null.
     */
    public static void loadSounds() {
        try {
            loadSoundNames();
            Object obj = new Object();
            String mimeTypes[] = {
                "audio/midi", "audio/amr", "audio/mp3", ".mid", ".amr", ".mp3"
            };
            sounds = new Player[soundFiles.length];
            for (int i = 0x00; i < sounds.length; i++) {
                // A name ending in .mid selects audio/midi, .amr selects audio/amr, and anything
                // else audio/mp3.
                int typeIndex = soundFiles[i].endsWith(".mid") ? 0x00 :
                    (soundFiles[i].endsWith(".amr") ? 0x01 : 0x02);
                InputStream stream = obj.getClass().getResourceAsStream(
                        "/" + soundFiles[i]);
                sounds[i] = Manager.createPlayer(stream, mimeTypes[typeIndex]);
                sounds[i].realize();
                sounds[i].prefetch();
                sounds[i].setLoopCount(1);
                // The last three players, the music tracks, loop without end (loop count -1); the
                // rest play once.
                if (i >= (sounds.length - 3)) {
                    sounds[i].setLoopCount(-1);
                }
            }
            // A difference of 0 sets every player to its listed level from soundVolumes.
            adjustVolume(0);
        } catch (Exception e) {
            System.out.println(" error loadin sounds at res: " + e);
        }
    }


    /**
     * Starts the given id unless its class is switched off or a higher-priority sound is playing.
     * Id 12 is not a player index; it asks for a random music track from 9 to 11.
     */
    public static void playSound(int soundId) {
        boolean isMusic = soundId >= 0x09;
        try {
            if ((sfxPlaying && !isMusic) || (musicPlaying && isMusic)) {
                byte retryCount = 0x00;
                // the in-game music picks one of the three music tracks
                if (isMusic && soundId == 0x0C) {
                    // A music track that is already playing is left alone rather than switched.
                    if (currentSound >= 0x09 && sounds[currentSound].getState() ==
                            Player.STARTED) {
                        return;
                    }
                    do {
                        retryCount++;
                        // nextInt() % 3 lies in -2 to 2, so its absolute value is 0 to 2 and the
                        // id becomes 11, 10 or 9. The loop redraws while the choice equals
                        // currentSound, at most four draws, so a repeat can still happen.
                        soundId = (byte) (0x0B - Math.abs((random.nextInt() %
                                0x03)));
                    } while (soundId == currentSound && retryCount <= 0x03);
                }
                // With nothing playing the sound starts at once. Otherwise the priorities decide:
                // the whistle (4) interrupts the crowd ambience (1), but ambience asked for during
                // the whistle is dropped, and an equal priority replaces the current sound.
                if (currentSound == -1 || sounds[currentSound].getState() !=
                        Player.STARTED) {
                    sounds[soundId].start();
                    currentSound = soundId;
                } else {
                    if (soundVolumes[currentSound * 2 + 1] >
                            soundVolumes[soundId * 2 + 1]) {
                        return;
                    } else {
                        sounds[currentSound].stop();
                        sounds[soundId].start();
                        currentSound = soundId;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(" error playing sounds at res: " + e +
                    " sound " + soundId);
        }
    }


    /**
     * Stops every started player and clears currentSound. Music players get a 100 ms pause before
     * stopping and then have their level reset to the listed volume; any exception ends the loop
     * with no output.
     */
    public static void stopSounds() {
        try {
            for (int i = 0x00; i < sounds.length; i++) {
                if (sounds[i].getState() == Player.STARTED) {
                    if (i >= 0x09) {
                        Controllable controllable = (Controllable) (sounds[i]);
                        VolumeControl volume =
                                (VolumeControl) (controllable.getControl(
                                "javax.microedition.media.control." +
                                "VolumeControl"));
                        Thread.sleep(0x64);
                        sounds[i].stop();
                        volume.setLevel(soundVolumes[i * 0x02]);
                    } else {
                        sounds[i].stop();
                    }
                }
            }
            currentSound = -0x01;
        } catch (Exception e) {
        }
    }


    /**
     * A diff of 0 resets each player to its listed level; any other value shifts each current
     * level by diff, and VolumeControl clamps the result to 0 to 100.
     */
    private static void adjustVolume(int diff) {
        try {
            for (int i = 0x00; i < sounds.length; i++) {
                Controllable controllable = (Controllable) (sounds[i]);
                VolumeControl lineVolume = (VolumeControl) (controllable.
                        getControl(
                        "javax.microedition.media.control.VolumeControl"));
                if (diff == 0x00) {
                    lineVolume.setLevel(soundVolumes[i * 0x02]);
                } else {
                    lineVolume.setLevel(lineVolume.getLevel() + diff);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the first World in the file as the arena group. If the file holds no World the search
     * runs past the array end, and the exception is printed with the arena fields left unset.
     */
    public static void loadArena() {
        try {
            Object3D loadedObjects[] = Loader.load("/stadion-v2.m3g");
            int index = 0x00;
            while (!(loadedObjects[index] instanceof World)) { // search for
                // world
                index++;
            }
            arenaGroup = (World) loadedObjects[index];
            arenaTransform = new Transform();
        } catch (Exception e) {
            System.out.println("Loading arena failed!");
            e.printStackTrace();
        }
    }

    /**
     * Loads the ball and then the shadow with the same World search; a failure on the ball skips
     * the shadow too.
     */
    public static void loadBallAndShadow() {
        try {
            Object3D loadedObjects[] = Loader.load("/ball-v2.m3g");
            int index = 0x00;
            while (!(loadedObjects[index] instanceof World)) {
                index++;
            }
            ballGroup = (World) loadedObjects[index];
            ballTransform = new Transform();
            Object3D l[] = Loader.load("/senca.m3g");
            index = 0x00;
            while (!(l[index] instanceof World)) {
                index++;
            }
            shadowGroup = (World) l[index];
            shadowTransform = new Transform();
        } catch (Exception e) {
            System.out.println("Loading ball failed!");
            e.printStackTrace();
        }
    }

    /**
     * Loads the keeper, kicker, three walls and cube in that order, then gives the cube an image
     * texture. A failure anywhere stops the rest, so later groups stay null.
     */
    public static void loadPlayers() {
        try {
            Object3D loadedObjects[] = Loader.load("/golman-v2.m3g");
            int index = 0x00;
            while (!(loadedObjects[index] instanceof World)) {
                index++;
            }
            keeperGroup = (Group) (loadedObjects[index]);
            keeperMesh = (Mesh) keeperGroup.find(0xEB);
            int submeshCount = keeperMesh.getSubmeshCount();
            keeperAppearance = keeperMesh.getAppearance(submeshCount - 0x01);
            keeperTransform = new Transform();
            // With post-multiplication the scale acts on the keeper's own coordinates first, and
            // the result is then moved to x 4, z -50.
            keeperTransform.postTranslate(4.0f, 0.0f, -50.0f);
            keeperTransform.postScale(0.9f, 0.83f, 1.0f);
            Object3D l[] = Loader.load("/kicker-d.m3g");
            index = 0x00;
            while (!(l[index] instanceof World)) {
                index++;
            }
            kickerGroup = (Group) (l[index]);
            kickerTransform = new Transform();
            kickerTransform.postScale(1.0f, 0.7f, 1.0f);
            for (int i = 0x00; i < 0x03; i++) {
                // The file is loaded anew for each wall so the three groups are distinct objects
                // rather than one shared node.
                Object3D loaded[] = Loader.load("/zid-v3.m3g");
                index = 0x00;
                while (!(loaded[index] instanceof World)) {
                    index++;
                }
                wallGroups[i] = (Group) (loaded[index]);
            }
            Appearance areaAppearance = new Appearance();
            CompositingMode compositingMode = new CompositingMode();
            // MODULATE blending multiplies the incoming colour with the colour already in the
            // frame buffer.
            compositingMode.setBlending(CompositingMode.MODULATE);
            Image2D i2d = new Image2D(Image2D.RGBA, Image.createImage(
                    "/area.png"));
            areaAppearance.setCompositingMode(compositingMode);
            areaAppearance.setTexture(0x00, new Texture2D(i2d));
            l = Loader.load("/kocka-dummy.m3g");
            index = 0x00;
            while (!(l[index] instanceof World)) {
                index++;
            }
            cubeGroup = (Group) (l[index]);
            // The cube mesh is node 0x12 in its group; its first submesh gets the new appearance.
            Mesh cubeMesh = (Mesh) cubeGroup.find(0x12);
            cubeMesh.setAppearance(0x00, areaAppearance);
            cubeTransform = new Transform();
        } catch (Exception e) {
            System.out.println("Loading players failed!");
            e.printStackTrace();
        }
    }

    /**
     * Builds the kicker's three textures from dressTable row kickingTeam, and one wall texture
     * from row defendingTeam. Columns 0 to 2 pick colour codes for the file names, and column 3 is
     * the shirt number. Needs the number images and the kicker and wall groups to be loaded first.
     */
    public static void showDressingRoom(byte kickingTeam, byte defendingTeam) {
        try {
            boolean specialKits = false;
            // These six team ids get extra black overlay images on the kicker; the wall check
            // below adds a seventh id, 0x0A.
            if (kickingTeam == 0x03 || kickingTeam == 0x00 || kickingTeam == 0x05 ||
                    kickingTeam ==
                    0x1B || kickingTeam == 0x0C || kickingTeam == 0x1C) {
                specialKits = true;
            }
            Image tShirt = Image.createImage("/K_T_" +
                    kitCode(dressTable[kickingTeam][0x00]) + ".png");
            Image composite = Image.createImage(tShirt.getWidth(),
                    tShirt.getHeight());
            Graphics g = composite.getGraphics();
            g.drawImage(tShirt, 0, 0, Graphics.TOP | Graphics.LEFT);
            // digit0 is the ones digit and digit1 the tens digit; number 13 gives 3 and 1.
            int digit0 = dressTable[kickingTeam][0x03] % 0x0A;
            int digit1 = dressTable[kickingTeam][0x03] / 0x0A;
            Image numShirt = whiteNumberImage;
            // Shirt codes 4 to 6 use the black digit strip and every other code the white one.
            if (dressTable[kickingTeam][0x00] == 0x04 || dressTable[kickingTeam][0x00] ==
                    0x05 ||
                    dressTable[kickingTeam][0x00] == 0x06) {
                numShirt = blackNumberImage;
            }
            // The digit strip holds 12-pixel glyphs with digit d at slot 10 - d, so drawing it at
            // x minus (10 - d) × 12 puts that glyph inside the 12 × 20 clip. Example: number 7
            // draws the strip at 91 - 36 = 55, showing slot 3 at x 91.
            if (digit1 == 0x00) {
                g.setClip(0x5B, 0x10, 0x0C, 0x14);
                g.drawImage(numShirt, 0x5B - (0x0A - digit0) * 0x0C, 0x10, Graphics.TOP | Graphics.LEFT
                        );
            } else {
                // A zero ones digit uses slot 0. Example: 13 puts the ones glyph (slot 7) at x 85
                // and the tens glyph (slot 9) at x 97; 10 puts slot 0 at x 85.
                if (digit0 == 0x00) {
                    digit0 = 0x0A;
                }
                g.setClip(0x55, 0x10, 0x0C, 0x14);
                g.drawImage(numShirt, 0x55 - (0x0A - digit0) * 0x0C, 0x10, Graphics.TOP | Graphics.LEFT
                        );
                g.setClip(0x61, 0x10, 0x0C, 0x14);
                g.drawImage(numShirt, 0x61 - (0x0A - digit1) * 0x0C, 0x10, Graphics.TOP | Graphics.LEFT
                        );
            }
            // The clip is widened back to 128 × 128 so the overlay is not cut to the last digit
            // box.
            g.setClip(0x00, 0x00, 0x80, 0x80);
            if (specialKits) {
                g.drawImage(Image.createImage("/K_BLACK.png"), 0x2D, 0x44,
                        Graphics.TOP | Graphics.LEFT);
            }
            // Textures go into the appearances with user IDs 0x75, 0x76 and 0x77 in the kicker
            // group, in that order.
            Appearance appShirt = (Appearance) kickerGroup.find(
                    0x75);
            // Image2D.RGB keeps only colour, so any transparency in the composite is dropped.
            Image2D tex = new Image2D(Image2D.RGB, composite);
            appShirt.setTexture(0x00, new Texture2D(tex));
            appShirt = (Appearance) kickerGroup.find(0x76);
            composite = Image.createImage("/K_H_" +
                    kitCode(dressTable[kickingTeam][0x01]) + ".png");
            tex = new Image2D(Image2D.RGB, composite);
            appShirt.setTexture(0x00, new Texture2D(tex));
            appShirt = (Appearance) kickerGroup.find(0x77);
            // For the listed teams a number image is drawn over the third texture; other teams use
            // the plain file.
            if (specialKits) {
                tShirt = Image.createImage("/K_N_" +
                        kitCode(dressTable[kickingTeam][0x02]) + ".png");
                composite = Image.createImage(tShirt.getWidth(),
                        tShirt.getHeight());
                g = composite.getGraphics();
                g.drawImage(tShirt, 0, 0, Graphics.LEFT | Graphics.TOP);
                Image numImg = Image.createImage("/K_BLACK_N.png");
                g.drawImage(numImg, 0x23, 0x1A, Graphics.LEFT | Graphics.TOP);
            } else {
                composite = Image.createImage("/K_N_" +
                        kitCode(dressTable[kickingTeam][0x02]) + ".png");
            }
            tex = new Image2D(Image2D.RGB, composite);
            appShirt.setTexture(0x00, new Texture2D(tex));
            tShirt = Image.createImage("/Z.png");
            composite = Image.createImage(tShirt.getWidth(),
                    tShirt.getHeight());
            g = composite.getGraphics();
            g.drawImage(tShirt, 0, 0, Graphics.TOP | Graphics.LEFT);
            // For each part code 1 leaves the base wall image as it is; any other code paints
            // matching overlays at fixed offsets.
            if (dressTable[defendingTeam][0x00] != 0x01) {
                String code = kitCode(dressTable[defendingTeam][0x00]);
                Image pattern = Image.createImage("/Z_TA_" + code + ".png");
                g.drawImage(pattern, 0, 0, Graphics.TOP | Graphics.LEFT);
                pattern = Image.createImage("/Z_TB_" + code + ".png");
                g.drawImage(pattern, 0x2F, -0x01, Graphics.TOP | Graphics.LEFT);
            }
            if (dressTable[defendingTeam][0x01] != 0x01) {
                String code = kitCode(dressTable[defendingTeam][0x01]);
                Image pattern = Image.createImage("/Z_HA_" + code + ".png");
                g.drawImage(pattern, 0x00, 0x28, Graphics.TOP | Graphics.LEFT);
                pattern = Image.createImage("/Z_HB_" + code + ".png");
                g.drawImage(pattern, 0x31, 0x15, Graphics.TOP | Graphics.LEFT);
            }
            if (dressTable[defendingTeam][0x02] != 0x01) {
                String code = kitCode(dressTable[defendingTeam][0x02]);
                Image sleeve = Image.createImage("/Z_N_" + code + ".png");
                g.drawImage(sleeve, 0x22, 0x00, Graphics.TOP | Graphics.LEFT);
            }
            if (defendingTeam == 0x03 || defendingTeam == 0x00 || defendingTeam == 0x05 ||
                    defendingTeam == 0x1B || defendingTeam == 0x0C || defendingTeam ==
                    0x0A || defendingTeam == 0x1C) {
                Image blackOverlay = Image.createImage("/Z_BLACK.png");
                g.drawImage(blackOverlay, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            tex = new Image2D(Image2D.RGB, composite);
            // One Texture2D is shared by all three walls, so they always show the same kit.
            Texture2D finalTex = new Texture2D(tex);
            for (int i = 0x00; i < 0x03; i++) {
                Appearance wallAppearance = (Appearance) wallGroups[i].find(
                        0x27);
                wallAppearance.setTexture(0x00, finalTex);
            }
        } catch (Exception e) {
            // Errors such as a missing image are printed, and the textures set before the failure
            // stay in place.
            System.out.println(new StringBuffer().append("error in the " +
                    "dressing room at resources ").append(e).toString());
        }
    }


    /**
     * animate poses the arrow once at world time arrowPosition while it loads.
     */
    public static void loadArrow(int arrowPosition) {
        try {
            Object3D loadedObjects[] = Loader.load("/puscica100.m3g");
            int index = 0x00;
            while (!(loadedObjects[index] instanceof World)) {
                index++;
            }
            arrowGroup = (Group) (Group) (loadedObjects[index]);
            arrowTransform = new Transform();
            arrowGroup.animate(arrowPosition);
        } catch (Exception e) {
            System.out.println("Loading arrow failed!");
            e.printStackTrace();
        }
    }


    /**
     * flagStrip must be read before the flag sizes, and flagBuffer and the stripe depend on those
     * sizes. Progress goes up by 5 five times, 25 in all.
     */
    public static void loadImages(ProgressBar loadScreen, int screenWidth) throws
            IOException {
        loadScreen.increment(0x05);
        loadScreen.increment(0x05);
        backgroundImage = Image.createImage("/bg.png");
        loadScreen.increment(0x05);
        loadScreen.increment(0x05);
        playerImage = Image.createImage("/p.png");
        blackNumberImage = Image.createImage("/nb.png");
        whiteNumberImage = Image.createImage("/nw.png");
        flagStrip = Image.createImage("/trak.png");
        // Example: a 640 × 15 strip gives flagWidth 20, flagHeight 15, tableRowHeight 23 at the
        // default gap, and flagPairWidth 40 when flagOffset is 0.
        flagWidth = (byte) (flagStrip.getWidth() / 0x20);
        flagHeight = (byte) flagStrip.getHeight();
        flagPairWidth = (byte) (0x02 * (flagOffset + flagWidth));
        tableRowHeight = (byte) (flagHeight + (flagGap * 0x02));
        // The group table is as wide as the screen less two flag widths.
        tableWidth = (short) (screenWidth - 2 * flagWidth);
        flagBuffer = Image.createImage(flagWidth, flagHeight);
        shadowImage = Image.createImage("/s.png");
        markLeftImage = Image.createImage("/ml.png");
        markBottomImage = Image.createImage("/mb.png");
        loadScreen.increment(0x05);
        // The stripe is screenWidth pixels wide and three flag heights tall. It is filled with a
        // single semi-transparent grey.
        int[] rgbData = new int[screenWidth * 0x03 * flagHeight];
        for (int i = 0x00; i < rgbData.length; i++) {
            rgbData[i] = 0xDD333333;
        }
        // Passing true keeps the alpha byte of each pixel instead of drawing the stripe opaque.
        stripeImage = Image.createRGBImage(rgbData, screenWidth,
                0x03 * flagHeight, true);
        outroImage = Image.createImage("/outro.png");
    }


    /**
     * sprites.dat holds a sprite count byte, each sprite's frame groups as length-prefixed byte
     * lists, a total short, then per sprite a tile count and four shorts per tile. Errors inside
     * are printed rather than passed to the caller.
     */
    public static void loadSprites() throws Exception {
        try {
            InputStream resStream = (new Object()).getClass().
            getResourceAsStream("/sprites.dat");
            DataInputStream dataInput = new DataInputStream(resStream);
            byte count = dataInput.readByte();
            spriteFrames = new byte[count][][];
            for (short i = 0x00; i < count; i++) {
                byte groupCount = dataInput.readByte();
                spriteFrames[i] = new byte[groupCount][];
                for (short j = 0x00; j < groupCount; j++) {
                    byte frameMillis = dataInput.readByte();
                    spriteFrames[i][j] = new byte[frameMillis];
                    for (short k = 0x00; k < frameMillis; k++) {
                        byte op = dataInput.readByte();
                        // Negative bytes are not stored, so their slots stay 0.
                        if (op > -1) {
                            spriteFrames[i][j][k] = op;
                        }
                    }
                }
            }
            short totalTiles = dataInput.readShort();
            // spriteData is sized as the total short less the sprite count, and the four shorts
            // read per tile below must fit into it.
            spriteData = new short[totalTiles - (0x00 + count)];
            spriteOffsets = new short[count];
            short offset = 0x00;
            int dataIndex = 0x00;
            for (short i = 0x00; i < count; i++) {
                // Example: sprites with 2 and 3 tiles get offsets 0 and 8, and a third sprite
                // would start at 20.
                spriteOffsets[i] = offset;
                // Each sprite stores a tile count and then four shorts per tile, so its offset
                // advances by 4 per tile. The count is cast to a byte, so counts above 127 wrap
                // around.
                byte tileCount = (byte) dataInput.readShort();
                offset += (tileCount * 0x04);
                for (int j = 0x00; j < tileCount; j++) {
                    spriteData[dataIndex] = dataInput.readShort();
                    dataIndex++;
                    spriteData[dataIndex] = dataInput.readShort();
                    dataIndex++;
                    spriteData[dataIndex] = dataInput.readShort();
                    dataIndex++;
                    spriteData[dataIndex] = dataInput.readShort();
                    dataIndex++;
                }
            }
            dataInput.close();
        } catch (Exception e) {
            System.out.println("EX in loadSpriteDesc");
            e.printStackTrace();
        }
    }
}
