/*
 * Holds the constant tile ids and frame sequences shared by Player and TileAnimator. The four
 * direction frame lists repeat each tile id twice, so each image holds for two animation ticks.
 * The Anim arrays are frame indices into the Player sprite, not tile ids. Player searches
 * blockingTiles in order on every move. Its last four ids are the first entries of downFrames,
 * rightFrames, upFrames and leftFrames, and they redirect some moves instead of stopping them.
 * Player compares only the first entry of doorTiles.
 */
package color;

interface TileTables {
    public static final int[] effectFrames={0,1,2,3,4,5,6,7,8};
    public static final int[] startFrames={0,0,1,1,2,2,3,3,4,4};
	public static final int[] downFrames = {48,48,49,49,50,50,51,51};
	public static final int[] rightFrames ={52,52,53,53,54,54,55,55};
	public static final int[] upFrames = {56,56,57,57,58,58,59,59};
	/**
	 * Runs from 63 down to 60, unlike the other direction lists, which count upward.
	 */
	public static final int[] leftFrames ={63,63,62,62,61,61,60,60};
	public static final int[] exitFrames = {44,44,64,64,65,65,66,66};
    public static final int[] lifeFrames = {93,93,94,94,95,95,96,96};
    /**
     * Each id repeats three times, so hazard frames hold longer than the two-tick frames
     * elsewhere.
     */
    public static final int[] hazardFrames = {99,99,99,98,98,98,97,97,97,98,98,98};
 	public static final int[] redSwitchFrames = {82,82,83,83,84,84,85,85,86,86};
	public static final int[] greenSwitchFrames = {88,88,89,89,90,90,91,91,92,92};
	public static final int[] airSwitchFrames = {115,115,116,116,117,117,118,118,119,119};
	public static final int[] waterSwitchFrames = {121,121,122,122,123,123,124,124,125,125};
	public static final int[] greenPickupFrames={69,69,70,70,71,71,72,72,73,73};
	public static final int[] redPickupFrames={76,76,77,77,78,78,79,79,80,80};
	public static final int[] waterPickupFrames=	{102,102,103,103,104,104,105,105,106,106};
	public static final int[] airPickupFrames=	{109,109,110,110,111,111,112,112,113,113};
	public static final int[] downAnim ={12,12,13,13,14,14};
	public static final int[] upAnim = {15,15,16,16,17,17};
	public static final int[] leftAnim = {18,18,19,19,20,20};
	public static final int[] rightAnim = {21,21,22,22,23,23};
	public static final int[] doorAnim = {9};
	public static final int[] landAnim = {1};
	public static final int[] doorTiles={45};
	public static final int[] blockingTiles={2,3,4,5,6,7,8,9,10,11,12,13,14,
        15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,
        40,41,42,43,46,47,48,52,56,63};
}
