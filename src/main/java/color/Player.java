/*
 * Moves a 30x30 sprite over a grid of 30-pixel cells, where map is indexed [y/30][x/30]. It reads
 * and rewrites the shared speeds and moveDirection held as statics on LevelScreen. Each move
 * method probes the cell just ahead against TileTables.blockingTiles, then stops, redirects or
 * lets the sprite advance, and finally checks for a door under the sprite. The query methods
 * compare the cell under a direction-dependent point with fixed tile ids, and two of them also
 * halt and hide the sprite. Every probed cell must lie inside map, or the lookup throws
 * ArrayIndexOutOfBoundsException.
 */
package color;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Player extends Sprite {
    /**
     * Last direction chosen: 1 left, 2 right, 3 up, 4 down, or 0 before any move. The frame
     * sequence is reset only when this changes, so repeated calls keep the walk animation running.
     */
    private int state;
    
    /**
     * Set by the move methods when the corner cells ahead lack a blocking entry. It is cleared on
     * landing against an ordinary block or on reaching a door, and read from outside.
     */
    public boolean falling;
    /**
     * Remembers that the last door check found a door, so the next check off the door restores the
     * walk frames for that direction.
     */
    private boolean onDoor;
    
    /**
     * Stored by reference, so cells the caller changes later are seen here.
     */
    private int[][] map;
    
    public Player (Image image, int x, int y,int[][] map) {
        // Splits the image into 30x30 frames; every sequence in TileTables' Anim arrays indexes
        // these frames.
        super(image, 30, 30);		
        setPosition(x, y);
        this.map=map;
    }
	
	final public void moveUp() {
		if(state!=3) {
            setFrameSequence(TileTables.upAnim);
			state = 3;
		}
		
        int j;
        boolean hitTile = false;
		// Probes the cell one moveStep above the top edge, at the horizontal centre, against each
		// blocking id in turn; the first match decides the outcome and ends the loop.
		for(int i=0; i<TileTables.blockingTiles.length; i++) {
			if(((map[(getY()-LevelScreen.moveStep)/30])[((getX()+getWidth()/2)/30)] )==TileTables.blockingTiles[i]) {
				// Tile 48, the first of downFrames, turns the climb rightward. y snaps to the cell
				// boundary above (y=95 gives (95-30)/30*30 = 60), v -= v zeroes the vertical
				// speed, and the horizontal speed becomes +moveStep.
				if(TileTables.blockingTiles[i]== 48) {
					setPosition(getX(), (getY()-30)/30*30);
					LevelScreen.velocityY-=LevelScreen.velocityY;
					LevelScreen.velocityX = LevelScreen.moveStep;
					LevelScreen.moveDirection = 2;// move right
				}
				else
					if(TileTables.blockingTiles[i]== 52) {
						setPosition(getX(), (getY()-30)/30*30);
						LevelScreen.velocityY-=LevelScreen.velocityY;
						LevelScreen.velocityX = -LevelScreen.moveStep;
						LevelScreen.moveDirection = 1;
					}
					else {
						// Any other blocking id stops the climb: y snaps down to the boundary of
						// the cell holding bottom edge minus moveStep, and the sprite shows the
						// single landing frame.
						setPosition(getX(), ((getY()+getHeight()-LevelScreen.moveStep)/30)*30);
						setFrameSequence(TileTables.landAnim);
						falling = false;
					}
				hitTile = true;
				break;
			}
			else {
                // For an entry not found at the centre, falling is set when neither top corner
                // ahead holds it either; a later hit on an ordinary block clears it again.
                if((map[(getY()-LevelScreen.moveStep)/30][(getX()/30)])!=TileTables.blockingTiles[i] && (map[(getY()-LevelScreen.moveStep)/30][((getX()+getWidth())/30)])!=TileTables.blockingTiles[i])
                {
                    falling =true;
                }
            }
		}
		// the player only advances while no listed tile lies ahead
		if(!hitTile) {
			move(0, LevelScreen.velocityY);
			nextFrame();
		}
        // Every branch breaks, so only doorTiles[0] is ever compared; off a door with onDoor
        // false, nothing changes.
        for(j=0;j<TileTables.doorTiles.length;j++) {
            // A door under the sprite centre stops all motion and sets onDoor so leaving the
            // door restores the walking frames.
            if((map[(getY()+getHeight()/2)/30][(getX()+getWidth()/2)/30] )==TileTables.doorTiles[j] ) {
                falling =false;
                onDoor=true;
                LevelScreen.velocityX=0;
                LevelScreen.velocityY=0;
                setFrameSequence(TileTables.doorAnim);
                // Aligns y to the top of the row holding the sprite centre.
                setPosition(getX(),(getY()+getHeight()/2)/30*30);
                break;
            }
           else
            if(onDoor)
            {
                   setFrameSequence(TileTables.upAnim);
                   onDoor=false;
                   break;
            }
            else
            {
                   break;
            }
        }
	}
	
	final public void moveDown() {
		if(state!=4) {
            setFrameSequence(TileTables.downAnim);
			state = 4; // moving down
			
		}
        int j;
        boolean hitTile = false;
		// Mirrors moveUp downward. The probe row is bottom edge + moveStep - 5, so a block is
		// found 5 pixels before the full step would reach it.
		for(int i=0; i<TileTables.blockingTiles.length; i++) {
            if(((map[(getY()+getHeight()+LevelScreen.moveStep-5)/30 ])[((getX()+getWidth()/2)/30)] )==TileTables.blockingTiles[i]) {
				// Tile 56 redirects right and 63 redirects left, with y snapped to the next
				// boundary below; with moveStep 4, y=58 gives (58+30+4)/30*30 = 90.
				if(TileTables.blockingTiles[i]==56) {
					setPosition(getX(), ((getY()+30+LevelScreen.moveStep)/30)*30);
					LevelScreen.velocityY-=LevelScreen.velocityY;
					LevelScreen.velocityX = LevelScreen.moveStep;
					LevelScreen.moveDirection = 2;
				}
				else
				if(TileTables.blockingTiles[i]==63){
					setPosition(getX(), ((getY()+30+LevelScreen.moveStep)/30)*30);
					LevelScreen.velocityY-=LevelScreen.velocityY;
					LevelScreen.velocityX = -LevelScreen.moveStep;
					LevelScreen.moveDirection = 1;
				}
				else {
					// An ordinary block lands the sprite at ((y+moveStep)/30)*30, the row boundary
					// its step reaches.
					setPosition(getX(), ((getY()+LevelScreen.moveStep)/30)*30);
					setFrameSequence(TileTables.landAnim);
					falling = false;
				}
				hitTile = true;
				break;
			}
			else {
                // Unlike the hit probe, these corner probes use the full bottom edge + moveStep,
                // without the 5-pixel offset.
                if((map[(getY()+getHeight()+LevelScreen.moveStep)/30][(getX()/30)])!=TileTables.blockingTiles[i] && (map[(getY()+getHeight()+LevelScreen.moveStep)/30][((getX()+getWidth())/30)])!=TileTables.blockingTiles[i])
                {
                    falling =true;
                }
            }
		}
		// the player only advances while no listed tile lies ahead
		if(!hitTile) {
			move(0, LevelScreen.velocityY);
			nextFrame();
		}
         // Same door handling as moveUp; leaving a door restores the downward walk frames.
         for(j=0;j<TileTables.doorTiles.length;j++) {
            if((map[(getY()+getHeight()/2)/30][(getX()+getWidth()/2)/30] )==TileTables.doorTiles[j] ) {
                falling =false;
                onDoor=true;
                LevelScreen.velocityX=0;
                LevelScreen.velocityY=0;
                setFrameSequence(TileTables.doorAnim);
                setPosition(getX(),(getY()+getHeight()/2)/30*30);
                break;
            }
           else
            if(onDoor)
            {
                 setFrameSequence(TileTables.downAnim);
                 onDoor=false;
                 break;
            }
            else
            {
                 break;
            }
        }
	}
	
	final public void moveRight() {
		if(state!=2) {
            setFrameSequence(TileTables.rightAnim);
			state = 2; // moving right
			
		}
        int j;
        boolean hitTile = false;
		// Probes the cell at mid-height that lies moveStep-2 pixels past the right edge.
		for(int i=0; i<TileTables.blockingTiles.length; i++) {
            if(((map[(getY()+getHeight()/2)/30])[((getX()+getWidth()+(LevelScreen.moveStep-2))/30)] )==TileTables.blockingTiles[i]) {
				// Tile 52 turns the move downward (direction 4, +moveStep) and 63 upward
				// (direction 3, -moveStep). x snaps to the start of the cell ahead; with moveStep
				// 4, x=62 gives (62+30+4)/30*30 = 90.
				if(TileTables.blockingTiles[i]==52) {
					LevelScreen.moveDirection = 4;
					LevelScreen.velocityX -= LevelScreen.velocityX;
					LevelScreen.velocityY = LevelScreen.moveStep;
					setPosition(((getX()+getWidth()+LevelScreen.moveStep)/30)*30, getY());
				}
				else
					if(TileTables.blockingTiles[i]==63) {
						LevelScreen.velocityX-=LevelScreen.velocityX;
						LevelScreen.velocityY = -LevelScreen.moveStep;
						LevelScreen.moveDirection = 3;
						setPosition(((getX()+getWidth()+LevelScreen.moveStep)/30)*30, getY());
					}
					else {
						// An ordinary block parks the right edge on the boundary; with moveStep 4,
						// x=62 gives 90-30 = 60.
						setPosition(((getX()+getWidth()+LevelScreen.moveStep)/30)*30-getWidth(), getY());
						setFrameSequence(TileTables.landAnim);
						falling = false;
					}
				hitTile = true;
				break;
			}
            else {
                // The corner probes test the top and bottom rows in the column ahead.
                if((map[getY()/30][(getX()+getWidth()+(LevelScreen.moveStep-2))/30])!=TileTables.blockingTiles[i] && (map[(getY()+getHeight())/30][(getX()+getWidth()+(LevelScreen.moveStep-2))/30])!=TileTables.blockingTiles[i])
                {
                    falling =true;
                }
            }
		}
		// the player only advances while no listed tile lies ahead
		if(!hitTile) {
			move(LevelScreen.velocityX, 0);
			nextFrame();
		}
         for(j=0;j<TileTables.doorTiles.length;j++) {
            if((map[(getY()+getHeight()/2)/30][(getX()+getWidth()/2)/30] )==TileTables.doorTiles[j] ) {
                falling =false;
                onDoor=true;
                // Rounds x+moveStep down to a multiple of 30 so the sprite sits squarely on the
                // door column.
                setPosition(((getX()+LevelScreen.moveStep)/30)*30,getY());
                LevelScreen.velocityX=0;
                LevelScreen.velocityY=0;
                setFrameSequence(TileTables.doorAnim);
                break;
            }
           else
            if(onDoor)
            {
                setFrameSequence(TileTables.rightAnim);
                onDoor=false;
                break;
            }
            else
            {
                break;
            }
        }
	}
	
	final public void moveLeft() {
		if(state!=1) {
            setFrameSequence(TileTables.leftAnim);
			state = 1; // moving left
			
		}
        int j;
        boolean hitTile = false;
		for(int i=0; i<TileTables.blockingTiles.length; i++) {
            // Probes the cell moveStep pixels left of the left edge, at mid-height.
            if(((map[(getY()+getHeight()/2)/30])[((getX()-LevelScreen.moveStep)/30)] )==TileTables.blockingTiles[i]) {
				// Tile 48 turns the move downward and 56 upward; x snaps one cell back, so x=95
				// gives (95-30)/30*30 = 60.
				if(TileTables.blockingTiles[i]==48) {
					setPosition(((getX()-30)/30)*30, getY());
					LevelScreen.velocityX-=LevelScreen.velocityX;
					LevelScreen.velocityY = LevelScreen.moveStep;
					LevelScreen.moveDirection = 4;
				}
				else
					if(TileTables.blockingTiles[i]==56) {
						setPosition(((getX()-30)/30)*30, getY());
						LevelScreen.velocityX-=LevelScreen.velocityX;
						LevelScreen.velocityY = -LevelScreen.moveStep;
						LevelScreen.moveDirection = 3;
					}
					else {
						// An ordinary block rounds x down to its own column boundary, so 95
						// becomes 90.
						setPosition(((getX())/30)*30, getY());
						setFrameSequence(TileTables.landAnim);
						falling = false;
					}
				hitTile = true;
				break;
			}
			else {
                if((map[getY()/30][(getX()-LevelScreen.moveStep)/30])!=TileTables.blockingTiles[i] && (map[(getY()+getHeight())/30][(getX()-LevelScreen.moveStep)/30])!=TileTables.blockingTiles[i])
                {
                    falling =true;
                }
            }
		}
		// the player only advances while no listed tile lies ahead
		if(!hitTile) {
			move(LevelScreen.velocityX, 0);
			nextFrame();
		}
        // Unlike the other moves, this door probe uses the left-edge column rather than the
        // centre.
        for(j=0;j<TileTables.doorTiles.length;j++) {
           if((map[(getY()+getHeight()/2)/30][getX()/30] )==TileTables.doorTiles[j] ) {
                    falling =false;
                    onDoor=true;
                    setPosition(((getX())/30)*30, getY());
                    LevelScreen.velocityX=0;
                    LevelScreen.velocityY=0;
                    setFrameSequence(TileTables.doorAnim);
                    break;
           }
           else
                if(onDoor)
                {
                    setFrameSequence(TileTables.leftAnim);
                    onDoor=false;
                   break;
                }
                else
                {
                   break;
                }
        }
	}
    
	/**
	 * The cell tested depends on moveDirection. Right uses the mid row at the left-edge column,
	 * left the centre cell, down the top-left cell, and up the cell a quarter of the sprite in
	 * from its corner; any other direction returns false. 88 is the first id of greenSwitchFrames.
	 */
	final public boolean isOnGreenSwitch() {
		int playerMidY = (getY()+getHeight()/2)/30;
		int playerMidX = (getX()+getWidth()/2)/30;
		if(LevelScreen.moveDirection == 2) {
			if(map[playerMidY][getX()/30] == 88) {
				return true;
			}
		}
		else if (LevelScreen.moveDirection == 1) {
			if(map[playerMidY][playerMidX] == 88) {
				return true;
			}
		}
		else if (LevelScreen.moveDirection == 4) {
			if(map[getY()/30][getX()/30] == 88) {
				return true;
			}
		}
		else if (LevelScreen.moveDirection == 3) {
			if(map[(getY()+getHeight()/4)/30][(getX()+getWidth()/4)/30] == 88) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same scheme with tile 82, the first of redSwitchFrames, except that left uses the left-edge
	 * column and up uses the top row at the centre column.
	 */
	final public boolean isOnRedSwitch() {
		int playerMidY = (getY()+getHeight()/2)/30;
		int playerMidX = (getX()+getWidth()/2)/30;
		if(LevelScreen.moveDirection == 2) {
			if(map[playerMidY][getX()/30] == 82) {
				return true;
			}
		}
		else if (LevelScreen.moveDirection == 1) {
			if(map[playerMidY][getX()/30] == 82) {
				return true;
			}
		}
		else if (LevelScreen.moveDirection == 4) {
			if(map[getY()/30][getX()/30] == 82) {
				return true;
			}
		}
		else if (LevelScreen.moveDirection == 3) {
			if(map[getY()/30][playerMidX] == 82) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tile 115; right and left both test the mid row at the left-edge column.
	 */
	final public boolean isOnAirSwitch() {
		int playerMidY = (getY()+getHeight()/2)/30;
		if(LevelScreen.moveDirection == 2) {
			if(map[playerMidY][getX()/30] == 115) {
				return true;
			}
		}
		else if (LevelScreen.moveDirection == 1) {
			if(map[playerMidY][getX()/30] == 115) {
				return true;
			}
		}
		else if (LevelScreen.moveDirection == 4) {
			if(map[getY()/30][getX()/30] == 115) {
				return true;
			}
		}
		else if (LevelScreen.moveDirection == 3) {
			if(map[(getY()+getHeight()/4)/30][(getX()+getWidth()/4)/30] == 115) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tile 121, probed at the same points as isOnGreenSwitch.
	 */
	final public boolean isOnWaterSwitch() {
		int playerMidY = (getY()+getHeight()/2)/30;
		int playerMidX = (getX()+getWidth()/2)/30;
		if (LevelScreen.moveDirection == 2) {
			if(map[playerMidY][getX()/30] == 121) {
				return true;
			}
		}
		else if (LevelScreen.moveDirection == 1) {
			if(map[playerMidY][playerMidX] == 121) {
				return true;
			}
		}
		else if (LevelScreen.moveDirection == 4) {
			if(map[getY()/30][getX()/30] == 121) {
				return true;
			}
		}
		else if (LevelScreen.moveDirection == 3) {
			if(map[(getY()+getHeight()/4)/30][(getX()+getWidth()/4)/30] == 121) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tests only the cell under the sprite centre, whatever the direction.
	 */
	final public boolean isOnTile(int tile) {
		int playerMidY = (getY()+getHeight()/2)/30;
		int playerMidX = (getX()+getWidth()/2)/30;
		if(map[playerMidY][playerMidX] == tile) {
			return true;
		}
		return false;
	}
	
	/**
	 * Compares the centre cell with 96, the last id in lifeFrames.
	 */
	final public boolean isOnLifeTile() {
		int playerMidY = (getY()+getHeight()/2)/30;
		int playerMidX = (getX()+getWidth()/2)/30;
		if(map[playerMidY][playerMidX] == 96) {
			return true;
		}
		return false;
	}
	final public boolean enterExit() {
		int playerMidY = (getY()+getHeight()/2)/30;
		int playerMidX = (getX()+getWidth()/2)/30;
		// Reaching the exit zeroes both speeds and hides the sprite; the caller decides what
		// follows.
		if(map[playerMidY][playerMidX] == 44) {
			LevelScreen.velocityX-=LevelScreen.velocityX;
			LevelScreen.velocityY-=LevelScreen.velocityY;
			setVisible(false);
			return true;
		}
		return false;
	}
	
	/**
	 * Compares the centre cell with 97. On a match both speeds drop to zero and the sprite is
	 * hidden, as in enterExit; otherwise nothing changes.
	 */
	final public boolean hitHazard() {
		int playerMidY = (getY()+getHeight()/2)/30;
		int playerMidX = (getX()+getWidth()/2)/30;
		if(map[playerMidY][playerMidX] == 97) {
			LevelScreen.velocityX-=LevelScreen.velocityX;
			LevelScreen.velocityY-=LevelScreen.velocityY;
			setVisible(false);
			return true;
		}
		return false;
	}
}
