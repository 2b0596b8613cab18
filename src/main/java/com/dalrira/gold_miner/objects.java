/*
 * Holds the state of one on-screen game object and converts its position between scale units and
 * pixels. An object is built with the screen width, height and a scale (sizelevel), then one
 * initializer such as block, cloud, bg, btns, tool, purchaseitemlist, material or button fills in
 * its name, image lists and starting position. Positions live in location_w_1/location_h_1 as
 * scale units, and the location setters and percentToPointCommon derive the pixel fields
 * pointx/pointy from them. movestatus advances one animation step per call, changing position,
 * rotation, radian, visibility or the active image list depending on the status string.
 */
package com.dalrira.gold_miner;

import android.graphics.Color;

import java.io.Serializable;
import java.util.Random;

public class objects implements Serializable {

    /**
     * Fixed stream version so that serialized instances stay readable while the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    int jumpcount;
    /**
     * Per-call step, in scale units, used by movestatus; with sizelevel 100 it is 0.05 percent of
     * the screen per step.
     */
    float onestepspeed = 0.05f;
    private int sizelevel, width, height;
    private String name;
    private boolean visible;
    private int imgsrc;
    /**
     * Read by udpatedesindex to bound desindex; it must be set before that method is called.
     */
    int[] destination;
    /**
     * The base image list an initializer fills; repeal_end switches back to it.
     */
    private int[] imgsrc4;
    private int imgsrcindex;
    private boolean overmade;
    /**
     * Price table indexed by srcindex in tool and purchaseitemlist.
     */
    private int imgsrc5[];
    /**
     * The active image list; setImgsrc and the initializers pick imgsrc from whichever array is
     * here.
     */
    private int imgsrc2[];
    /**
     * Alternate frame list that repeal_ani cycles through in place of imgsrc4.
     */
    private int[] imgsrc3;
    private int sublightlocation;
    private String status;
    private Object obj;
    /**
     * pointx and pointy are pixel coordinates derived from location_w_1 and location_h_1, which
     * hold the same position in scale units of sizelevel.
     */
    private float pointx;
    private float pointy;
    private float location_w_1;
    private float location_h_1;
    private float scalex;
    private float scaley;
    private int id;
    private String[] attacks;
    private int score;
    private int colorcode;
    private int amount;
    /**
     * Used both as a step counter (wave, circles) and as the numerator for the energy percentage
     * in updateEnergy.
     */
    private float radian;
    private int maxradian;
    private float energy;
    private int hungry;
    String lastmovementx;
    String lastmovementy;
    private boolean selected;
    private int snowkeycount;
    private boolean dragon;
    private boolean scr4selected;
    private boolean istrap;
    private int row;
    int result;
    private float completedrate;
    int[][] requiredmaterial;
    private int player;
    private int rotate;
    private int mass;
    private int price;
    int desindex;
    int currentposition;
    private int sound;
    private final int SOUND_1		= 1;
    private final int SOUND_2		= 2;
    private final int SOUND_7		= 7;
    private final int SOUND_8		= 8;
    public boolean hitted ;


    public int[][] getRequiredmaterial() {
        return requiredmaterial;
    }

    public void setRequiredmaterial(int[][] requiredmaterial) {
        this.requiredmaterial = requiredmaterial;
    }

    public float getCompletedrate() {
        return completedrate;
    }

    public void setCompletedrate(float completedrate) {
        this.completedrate = completedrate;
    }


    public int getPlayer() {
        return player;
    }

    public void setPlayer(int player) {
        this.player = player;
    }

    public boolean isOvermade() {
        return overmade;
    }

    public void setOvermade(boolean overmade) {
        this.overmade = overmade;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getRow() {
        return row;
    }

    public int getMaxradian() {
        return maxradian;
    }

    public void setMaxradian(int maxradian) {
        this.maxradian = maxradian;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSublightlocation() {
        return sublightlocation;
    }

    public void setSublightlocation(int sublightlocation) {
        this.sublightlocation = sublightlocation;
    }

    public int getImgsrcindex() {
        return imgsrcindex;
    }

    public void setImgsrcindex(int imgsrcindex) {
        this.imgsrcindex = imgsrcindex;
    }

    /**
     * Pixel-to-scale conversion that leaves the object untouched; an x other than -1 selects the
     * horizontal axis, otherwise y is converted. For example, width 1080, sizelevel 100 and x 540
     * give 50.
     */
    public float pointToPercent(int wigth, int height, int sizelevel, float x, float y) {
        if (x != -1) {
            return (x / wigth) * sizelevel;
        } else {
            return (y / height) * sizelevel;
        }
    }

    /**
     * Sets the object up as a single-image start control at the given scale-unit position; it
     * assigns no score, energy or status.
     */
    public void button(int locationx, int locationy){
        this.name="start";
        this.mass=2000;
        this.imgsrc2 = new int[]{
                R.drawable.button,
                };
        this.imgsrc=this.imgsrc2[0];
        this.location_w_1 = locationx;
        this.visible=true;
        this.location_h_1 = locationy;
        this.sublightlocation = 1;
    }
    public boolean istrap() {
        return istrap;
    }

    public void setIstrap(boolean istrap) {
        this.istrap = istrap;
    }

    public String[] getAttacks() {
        return attacks;
    }

    public void setAttacks(String[] attacks) {
        this.attacks = attacks;
    }

    /**
     * Returns one entry of attacks chosen at random; attacks must be set and non-empty, since
     * nextInt(0) throws IllegalArgumentException.
     */
    public String setattacktype(){
        Random rd = new Random();
        return attacks[rd.nextInt(attacks.length)];
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Block initializer: srcindex picks one of five images, so it must be 0 to 4, and hungry
     * becomes srcindex + 1. Like the other initializers it writes the scale-unit location
     * directly, so pointx/pointy stay stale until percentToPointCommon or a location setter runs.
     */
    public void block(float locationx, float locationy, int srcindex, int rotate) {
        this.name="block";
        this.imgsrcindex = srcindex;
        this.selected = false;
        this.status = "";
        this.score = 0;
        this.radian = rotate;
        this.rotate = rotate;
        this.energy = 100;
        this.maxradian = 100;
        this.istrap = false;
        this.colorcode = Color.GREEN;
        this.visible=true;
        this.completedrate=0;

        this.hungry = srcindex + 1;
        this.imgsrc4 = new int[]{
                R.drawable.block_00,
                R.drawable.block_01,
                R.drawable.block_02,
                R.drawable.block_03,
                R.drawable.block_04
        };
        this.imgsrc2 = this.imgsrc4;
        this.imgsrc = this.imgsrc2[srcindex];
        this.location_w_1 = locationx;
        this.location_h_1 = locationy;
    }
    /**
     * Cloud initializer with status "left", which movestatus uses to drift it leftwards; the image
     * list has one entry, so only srcindex 0 is accepted.
     */
    public void cloud(float locationx, float locationy, int srcindex, int rotate) {
        this.name="cloud";
        this.imgsrcindex = srcindex;
        this.selected = false;
        this.status = "left";
        this.score = 0;
        this.radian = rotate;
        this.rotate = rotate;
        this.energy = 100;
        this.maxradian = 100;
        this.istrap = false;
        this.colorcode = Color.GREEN;
        this.visible=true;
        this.completedrate=0;

        this.hungry = srcindex + 1;
        this.imgsrc4 = new int[]{
                R.drawable.cloud_01
        };
        this.imgsrc2 = this.imgsrc4;
        this.imgsrc = this.imgsrc2[srcindex];
        this.location_w_1 = locationx;
        this.location_h_1 = locationy;
    }
    /**
     * Background initializer; level goes into amount, and radian/rotate keep the object's current
     * rotate (0 on a fresh object) rather than a passed value.
     */
    public void bg(float locationx, float locationy, int srcindex, int level) {
        this.name="bg";
        this.imgsrcindex = srcindex;
        this.selected = false;
        this.status = "";
        this.score = 0;
        this.radian = this.rotate;
        this.rotate = this.rotate;
        this.energy = 100;
        this.maxradian = 100;
        this.istrap = false;
        this.colorcode = Color.GREEN;
        this.visible=true;
        this.completedrate=0;

        this.hungry = srcindex + 1;
        this.amount = level;
        this.imgsrc4 = new int[]{
                R.drawable.bg_00,
                R.drawable.bg_01,
                R.drawable.bg_02,
                R.drawable.store
        };
        this.imgsrc2 = this.imgsrc4;
        this.imgsrc = this.imgsrc2[srcindex];
        this.location_w_1 = locationx;
        this.location_h_1 = locationy;
    }
    /**
     * Button-set initializer: imgsrc4 holds the four static images and imgsrc3 the four frames
     * that repeal_ani cycles, so srcindex must be 0 to 3.
     */
    public void btns(float locationx, float locationy, int srcindex, int ids) {
        this.name="btns";
        this.imgsrcindex = srcindex;
        this.selected = false;
        this.status = "";
        this.score = 0;
        this.radian = this.rotate;
        this.rotate = this.rotate;
        this.energy = 100;
        this.maxradian = 100;
        this.istrap = false;
        this.colorcode = Color.GREEN;
        this.visible=true;
        this.completedrate=0;
        this.hungry = srcindex + 1;
        // Frames alternate between two images, so with the index wrapping modulo 4 the animation
        // flips on every call.
        this.imgsrc3 = new int[]{
                R.drawable.repealtool_01,R.drawable.repealtool_02,R.drawable.repealtool_01,R.drawable.repealtool_02
        };
        this.imgsrc4 = new int[]{
                R.drawable.upbtn,
                R.drawable.downbtn,
                R.drawable.repealtool_00,
                R.drawable.exit
        };
        this.imgsrc2 = this.imgsrc4;
        this.imgsrc = this.imgsrc2[srcindex];
        this.location_w_1 = locationx;
        this.location_h_1 = locationy;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Store-item initializer; price comes from imgsrc5 at srcindex, for example srcindex 2 gives
     * 4, and requiredmaterial is filled with the same four-row table as tool.
     */
    public void purchaseitemlist(float locationx, float locationy, int srcindex, int rotate) {
        this.name="purchaseitemlist";
        this.imgsrcindex = srcindex;
        this.selected = false;
        this.status = "";
        this.score = 0;
        this.radian = rotate;
        this.rotate = rotate;
        this.energy = 100;
        this.maxradian = 100;
        this.istrap = false;
        this.colorcode = Color.GREEN;
        this.visible=true;
        this.completedrate=0;
        this.hungry = srcindex + 1;
        this.imgsrc3 = new int[]{
                6,5,3,0
        };
        this.requiredmaterial = new int[][] {
                {0,1,0,0},
                {0,2,0,0},
                {2,0,0,0},
                {0,0,0,0}
        };

        this.imgsrc4 = new int[]{
                R.drawable.spade,
                R.drawable.pick,
                R.drawable.bomb,
                R.drawable.material_02
        };
        this.imgsrc5 = new int[]{
                2,3,4,5
        };
        this.price = this.imgsrc5[srcindex];
        this.imgsrc2 = this.imgsrc4;
        this.imgsrc = this.imgsrc2[srcindex];
        this.location_w_1 = locationx;
        this.location_h_1 = locationy;
    }

    /**
     * Same as purchaseitemlist except the last entry of the price table, so srcindex 3 gives a
     * price of 50 instead of 5.
     */
    public void tool(float locationx, float locationy, int srcindex, int rotate) {
        this.name="tool";
        this.imgsrcindex = srcindex;
        this.selected = false;
        this.status = "";
        this.score = 0;
        this.radian = rotate;
        this.rotate = rotate;
        this.energy = 100;
        this.maxradian = 100;
        this.istrap = false;
        this.colorcode = Color.GREEN;
        this.visible=true;
        this.completedrate=0;
        this.hungry = srcindex + 1;
        this.imgsrc3 = new int[]{
                6,5,3,0
        };
        this.requiredmaterial = new int[][] {
                {0,1,0,0},
                {0,2,0,0},
                {2,0,0,0},
                {0,0,0,0}
        };

        this.imgsrc4 = new int[]{
                R.drawable.spade,
                R.drawable.pick,
                R.drawable.bomb,
                R.drawable.material_02
        };
        this.imgsrc5 = new int[]{
                2,3,4,50
        };
        this.price = this.imgsrc5[srcindex];
        this.imgsrc2 = this.imgsrc4;
        this.imgsrc = this.imgsrc2[srcindex];
        this.location_w_1 = locationx;
        this.location_h_1 = locationy;
    }
    /**
     * Material initializer; amount starts at 0 whatever ramount is, and radian/rotate are left
     * unchanged.
     */
    public void material(float locationx, float locationy, int srcindex, int ramount) {
        this.name="material";
        this.imgsrcindex = srcindex;
        this.selected = false;
        this.status = "";
        this.score = 0;
        this.energy = 100;
        this.maxradian = 100;
        this.istrap = false;
        this.colorcode = Color.GREEN;
        this.visible=true;
        this.completedrate=0;

        this.hungry = srcindex + 1;
        this.amount = 0;
        this.imgsrc4 = new int[]{
                R.drawable.material_00,
                R.drawable.material_01,
                R.drawable.material_02,
                R.drawable.material_05
        };
        this.imgsrc2 = this.imgsrc4;
        this.imgsrc = this.imgsrc2[srcindex];
        this.location_w_1 = locationx;
        this.location_h_1 = locationy;
    }

    /**
     * Adds value to radian and recomputes energy as radian/maxradian*100, clamped to 0..100. With
     * maxradian 100 and radian 30, updateEnergy(20) gives radian 50 and energy 50; a later +80
     * gives 130, stored as 100.
     */
    public void updateEnergy(int value){
        this.radian+=value;
        this.energy = (this.radian/this.maxradian)*100;
        if (this.energy>=100){
            this.energy = 100;
        }else if (this.energy<=0) {
            this.energy=0;
        }
    }

    public float getEnergy() {
        return energy;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    /**
     * Shared random source for the respawn positions in movestatus.
     */
    Random rd = new Random();

    //세팅 로직 처리 및 컨스트럭션

    objects(int width, int height, int sizelevel) {
        // Only the screen size and scale are stored here; one of the initializer methods has to
        // run afterwards to give the object a name, images and position.
        this.width = width;
        this.height = height;
        this.sizelevel = sizelevel;


    }

    public int[] getImgsrc5() {
        return imgsrc5;
    }

    public void setImgsrc5(int[] imgsrc5) {
        this.imgsrc5 = imgsrc5;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int[] getImgsrc2() {
        return imgsrc2;
    }

    public void setImgsrc2(int[] imgsrc2) {
        this.imgsrc2 = imgsrc2;
    }

    /**
     * Moves desindex by value and clamps it to 0..destination.length-1. With five destinations, 3
     * + 4 becomes 4, and 1 - 3 becomes 0; an empty destination array also ends at 0 because the
     * lower clamp runs second.
     */
    public void udpatedesindex(int value) {
        desindex += value;
        if (desindex >= this.destination.length) {
            desindex = this.destination.length - 1;
        }
        if (desindex <= 0) {
            desindex = 0;
        }
    }

    public int getDesindex() {
        return desindex;
    }

    public void setDesindex(int desindex) {
        this.desindex = desindex;
    }

    public int[] getImgsrc4() {
        return imgsrc4;
    }

    public void setImgsrc4(int[] imgsrc4) {
        this.imgsrc4 = imgsrc4;
    }

    public int[] getImgsrc3() {
        return imgsrc3;
    }

    public void setImgsrc3(int[] imgsrc3) {
        this.imgsrc3 = imgsrc3;
    }

    public int getSnowkeycount() {
        return snowkeycount;
    }

    public void setSnowkeycount(int snowkeycount) {
        this.snowkeycount = snowkeycount;
    }

    public float getRadian() {
        return radian;
    }

    public void setRadian(float radian) {
        this.radian = radian;
    }
    public boolean isDragon() {
        return dragon;
    }

    public void setDragon(boolean dragon) {
        this.dragon=dragon;
    }


    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    //    getset처리 메소드
    public int getImgsrc() {
        return imgsrc;
    }

    /**
     * Takes an index, not a resource id, and resolves it against the currently active list in
     * imgsrc2, so the result depends on whether imgsrc3 or imgsrc4 is active.
     */
    public void setImgsrc(int index) {
        this.imgsrc = this.imgsrc2[index];
    }

    public int getHungry() {
        return hungry;
    }

    public void setHungry(int hungry) {
        this.hungry = hungry;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int wigth) {
        this.width = wigth;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSizelevel() {
        return sizelevel;
    }

    public void setSizelevel(int sizelevel) {
        this.sizelevel = sizelevel;
    }

    public int getColorcode() {
        return colorcode;
    }

    public void setColorcode(int colorcode) {
        this.colorcode = colorcode;
    }


    //세로가로길이를 입력 받아 , 퍼센트로 처리할때 비율 수정값에 적용
    public void percentToPointCommon(int width_2, int height_2) {
        // Width and height must be updated first because percentToPoint reads them to scale the
        // stored scale-unit location.
        setWidth(width_2);
        setHeight(height_2);
        // Passing -1 for the unused axis selects which branch percentToPoint takes, so the
        // horizontal and vertical pixels are computed in two calls.
        percentToPoint(this.location_w_1, -1);
        percentToPoint(-1, this.location_h_1);

    }

    /**
     * Scale-to-pixel conversion that writes into pointx or pointy; -1 for x selects the vertical
     * branch.
     */
    private void percentToPoint(float x, float y) {
        if (x != -1) {
            // For example, width 1080 with sizelevel 100 gives 10.8 per unit, so x = 50 becomes
            // 540.
            this.pointx = (((float) this.width / this.sizelevel) * x);

        } else {
            this.pointy = (((float) this.height/this.sizelevel)*y);
        }
    }

    public float getPointx() {
        return pointx;
    }

    public void setPointx(float pointx) {
        // Derives location_w_1 from the new pixel x, so both representations stay in step.
        pointToPercent(pointx, -1);
        this.pointx = pointx;
    }

    /**
     * Inverse of percentToPoint: pixel to scale units, for example y 960 with height 1920 and
     * sizelevel 100 gives 50.
     */
    private void pointToPercent(float x, float y) {
        if (x != -1) {
            this.location_w_1 = (x / this.width) * this.sizelevel;
        } else {
            this.location_h_1 = (y / this.height) * this.sizelevel;
        }
    }

    public float getPointy() {
        return pointy;
    }

    public void setPointy(float pointy) {
        pointToPercent(-1, pointy);
        this.pointy = pointy;
    }

    public float getLocation_w_1() {
        return location_w_1;
    }

    public void setLocation_w_1(float location_w_1) {
        // Recomputes pointx from the new scale value before storing it, so a drawing routine that
        // reads pointx sees the move at once.
        percentToPoint(location_w_1, -1);
        this.location_w_1 = location_w_1;
    }

    /**
     * Stateless version that takes its own width, height and scale; an x of -1 selects the
     * vertical axis.
     */
    public float percentToPoint(int width, int height, int sizelevel, float x, float y) {
        if (x != -1) {
            // The same scale as the private percentToPoint.
            return ((float) width / sizelevel) * x;
        } else {
            return ((float) height / sizelevel) * y;
        }
    }

    public float getLocation_h_1() {
        return location_h_1;
    }

    public void setLocation_h_1(float location_h_1) {
        percentToPoint(-1, location_h_1);
        this.location_h_1 = location_h_1;
    }

    public float getScalex() {
        return scalex;
    }

    public void setScalex(float scalex) {
        this.scalex = scalex;
    }

    public float getScaley() {
        return scaley;
    }

    public void setScaley(float scaley) {
        this.scaley = scaley;
    }


    public int getJumpcount() {
        return jumpcount;
    }

    public void setJumpcount(int jumpcount) {
        this.jumpcount = jumpcount;
    }

    public int getMass() {
        return mass;
    }

    public void setMass(int mass) {
        this.mass = mass;
    }

    public float getOnestepspeed() {
        return onestepspeed;
    }

    public void setOnestepspeed(float onestepspeed) {
        this.onestepspeed = onestepspeed;
    }

    public int getSOUND() {
        return sound;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Performs one animation step for the given status; most cases also store it in the status
     * field, while circles, repeal_ani and repeal_end leave the field unchanged.
     */
    public void movestatus(String status) {
        switch (status) {
            case "left":
                this.status = status;
                // Moves left by onestepspeed; past -5 it wraps to 115, just off the right edge,
                // with a random height from 40 to 99.
                float tempvaluex = this.location_w_1 - this.onestepspeed;
                setLocation_w_1(tempvaluex);
                if (tempvaluex < -5) {
                    tempvaluex = 115;
                    setLocation_w_1(tempvaluex);
                    float tempvaluey = rd.nextInt(60) + 40;
                    setLocation_h_1(tempvaluey);
                }
                break;
            case "wave":
                this.status = status;
                // Counts up once per call and hides the object once the count passes 100, so from
                // radian 0 it stays visible for 100 calls.
                this.radian += 1;
                if (this.radian > 100) {
                    this.visible = false;
                }
                break;
            case "circles":
                this.radian += 1;
                break;
            case "down":
                this.status = status;
                // Falls by onestepspeed each call; past 100 the object is hidden, and energy is
                // set to -1 unless imgsrcindex is 1 or 2.
                float tempvaluey = this.location_h_1 + this.onestepspeed;
                setLocation_h_1(tempvaluey);
                if (tempvaluey>100) {
                    if(imgsrcindex!=1&&imgsrcindex!=2) {
                        setEnergy(-1);
                    }
                    this.visible = false;
                }
                // Image index 1 also spins by one rotate unit per falling step.
                if(imgsrcindex==1){
                    rotate--;
                    if(rotate>=360){
                        rotate=0;
                    }
                }
                break;
            case "repeal_ani":
                // Switches the active list to the alternate frames and steps the index modulo
                // their length, so with four frames it runs 0, 1, 2, 3, 0.
                this.imgsrc2=imgsrc3;
                this.imgsrcindex++;
                this.imgsrcindex %= imgsrc2.length;
                if(imgsrc2.length>imgsrcindex)
                    setImgsrc(imgsrcindex);
                break;
            case "repeal_end":
                // Restores the base image list at index 2, which for btns is its third static
                // image.
                this.imgsrc2=imgsrc4;
                this.imgsrcindex=2;
                setImgsrc(imgsrcindex);
                break;
            case "fish_ani":
                this.status = status;
                // Moves right by onestepspeed + 2 (2.05 per call); at 105 or beyond it restarts
                // off the left edge at -50 to -21 with a new height from 5 to 19.
                tempvaluex = this.location_w_1 + this.onestepspeed+2;
                tempvaluey = this.location_h_1;
                if (tempvaluex >=105) {
                    tempvaluex = rd.nextInt(30)-50;
                    int rdnum = rd.nextInt(15)+5;
                    tempvaluey = rdnum;
                }
                setLocation_w_1(tempvaluex);
                // Height is capped at 70 on every step, not only after a restart.
                if (tempvaluey>=70) {
                    tempvaluey = 70;
                }
                setLocation_h_1(tempvaluey);
                break;
            case "fish2_ani":
                this.status = status;
                // Same motion as fish_ani, but a restart picks a height from 20 to 34.
                tempvaluex = this.location_w_1 + this.onestepspeed+2;
                tempvaluey = this.location_h_1;
                if (tempvaluex >=105) {
                    tempvaluex = rd.nextInt(30)-50;
                    int rdnum = rd.nextInt(15)+20;
                    tempvaluey = rdnum;
                }
                setLocation_w_1(tempvaluex);
                if (tempvaluey>=70) {
                    tempvaluey = 70;
                }
                setLocation_h_1(tempvaluey);
                break;
            case "rotate":
                this.status = status;
                // Toggles rotate between 0 and 1 on each call; any other value becomes 0.
                if(this.rotate==0){
                    this.rotate=1;
                }else{
                    this.rotate=0;
                }
                break;
            default:
                // Any other string is only recorded, without moving the object.
                this.status = status;
        }

    }
}
