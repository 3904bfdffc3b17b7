/*
 * Replaces every map cell holding 48, 52, 56 or 63 with one of four shared animated tiles on
 * LevelScreen.tileLayer, then steps all four through their frame lists in TileTables. createTiles
 * has to run before nextFrame, since nextFrame writes to the tile indices it stores.
 */
package color;

public final class TileAnimator{
	/**
	 * Eight, the length of downFrames; the right, up and left lists have the same length and are
	 * indexed with it.
	 */
	private int frameCount = TileTables.downFrames.length;
	private int frameIndex;
	private int downTile;
	private int rightTile;
	private int upTile;
	private int leftTile;
	
	/**
	 * Must run after tileLayer and levelMap are set, since it reads both.
	 */
	public final void createTiles() {
		// createAnimatedTile returns a negative index, which setCell accepts in place of a static
		// tile; j is the column and i the row.
		downTile = LevelScreen.tileLayer.createAnimatedTile(48);
		rightTile = LevelScreen.tileLayer.createAnimatedTile(52);
		upTile = LevelScreen.tileLayer.createAnimatedTile(56);
		leftTile = LevelScreen.tileLayer.createAnimatedTile(63);
		for(int i = 0; i < LevelScreen.levelMap.length; ++i)
        	for(int j = 0; j < LevelScreen.levelMap[i].length; ++j) {
        		int x;
        		if((x = LevelScreen.levelMap[i][j]) == 48)
        			LevelScreen.tileLayer.setCell(j, i, downTile);
        		if(x == 52)
        			LevelScreen.tileLayer.setCell(j, i, rightTile);
        		if(x == 56)
        			LevelScreen.tileLayer.setCell(j, i, upTile);
        		if(x == 63)
        			LevelScreen.tileLayer.setCell(j, i, leftTile);
    		}
	}
	
	/**
	 * With 8 frames, calls one to eight show frames 0 to 7, and the ninth call only resets the
	 * index. Each cycle therefore holds the last frame for one extra tick.
	 */
	public final void nextFrame() {
		if (frameIndex < frameCount) {
			LevelScreen.tileLayer.setAnimatedTile(downTile, TileTables.downFrames[frameIndex]); 
			LevelScreen.tileLayer.setAnimatedTile(rightTile, TileTables.rightFrames[frameIndex]); 
			LevelScreen.tileLayer.setAnimatedTile(upTile, TileTables.upFrames[frameIndex]); 
			LevelScreen.tileLayer.setAnimatedTile(leftTile, TileTables.leftFrames[frameIndex]);
			frameIndex++;
		}
		else {
			frameIndex = 0;
		}
	}
}
