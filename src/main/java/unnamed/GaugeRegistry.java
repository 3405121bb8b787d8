/*
 * Keeps up to ten named scroll regions, each holding a box, a scroll offset and a range, and moves
 * that offset from key presses, touch drags or a timer. register creates the arrays lazily on
 * first use, setRange sets the content length that bounds the offset, handleInput and tickTimer
 * change the offset, and draw and getValues read it. Touch tracking is kept per slot in lastTicks
 * and pendingTicks, where -1 means no earlier sample, and in one dragging flag shared by all
 * slots.
 */
package unnamed;

public class GaugeRegistry {

    /**
     * Amount the offset moves for each key event in handleInput.
     */
    static final int STEP = 10;

    static final int LIMIT = 20;


    // last touch y per slot while touching the bar area
    static short[] lastTicks;
    
    // last touch y per slot while dragging the handle
    static short[] pendingTicks;
    /**
     * Shared by every slot; while true, a press anywhere on screen keeps moving the handle that
     * was grabbed.
     */
    static boolean dragging;

    // Scrolls a registered bar with keys (mode bit 1) or by touch (mode bit 2).
    public static int handleInput(String bar,int mode){
        int h,y,i,x,w,idx;
        // The image size gives the handle's height and width, used for both its hit box and its
        // track length.
        h=ResHub.getImageHeight(4460,0);
        w=ResHub.getImageWidth(4460,0); 
        // Also returns -1 before anything is registered, since indexOf finds no names then.
        idx=indexOf(bar);            
        if(idx<0){
            return -1;
        }            
        // Returns 1 without change when the offset is already 0, otherwise clamps at 0.
        if((mode&1)==1&&(ViewBridge.isKeyDown(1)||ViewBridge.isKeyPressed(1))){
            if(slots[idx][5]==0){
                return 1;
            }
            slots[idx][5]-=STEP;
            if(slots[idx][5]<0) 
                slots[idx][5]=0;
        }
        else if((mode&1)==1&&(ViewBridge.isKeyDown(2)||ViewBridge.isKeyPressed(2))){
            // The largest offset is max minus visible height; with max 300 and height 100 it is
            // 200, so 195 plus STEP becomes 200.
            i=slots[idx][7]-slots[idx][3];
            if(i<=0) return 2;
            if(slots[idx][5]==i){
                return 2;
            }
            slots[idx][5]+=STEP;
            if(slots[idx][5]>i)
                slots[idx][5]=(short) i;
        }
        else if((mode&2)==2){
            i=slots[idx][5];
            int remLen = slots[idx][7]-slots[idx][3];
            // The handle's y is proportional to the offset: with y 50, height 100 and a 20 px
            // handle, region is 80, so offset 100 of 200 gives y 90.
            int region = slots[idx][3] - h;
            y=slots[idx][1];
            if(remLen>0)
                y+=i*region/remLen;
            if(region>0){
                // touch area around the handle
                x=slots[idx][0]+slots[idx][2]-w-5; 
                y-=5; 
                w+=10;
                h+=10;
                if(ViewBridge.pressKey(8,x,y,w,h) 
                        ||(dragging&&(ViewBridge.pressKey(8,5,5,UiState.screenWidth,UiState.screenHeight)))){
                    int dragPosY=ViewBridge.getLastState(); 
                    dragging=true;
                    // The first sample only stores the position; later ones scale finger movement
                    // by remLen/region, so 8 px with remLen 200 and region 80 adds 20.
                    if(pendingTicks[idx]==-1){
                        pendingTicks[idx]=(short) dragPosY;
                    }
                    else{
                        y=(dragPosY-pendingTicks[idx])*(remLen)/region;
                        slots[idx][5]+=y;
                        if(slots[idx][5]>remLen){
                            slots[idx][5]=(short) remLen;
                            // Reaching either end clears the shared dragging flag.
                            dragging=false;
                            pendingTicks[idx]=-1; 
                        }
                        if(slots[idx][5]<0){
                            slots[idx][5]=0;
                            dragging=false;
                            pendingTicks[idx]=-1; 
                        }
                        pendingTicks[idx]=(short) dragPosY; 
                    }
                    // Returning here keeps the bar-area branch below from also moving the offset
                    // in the same call.
                    return 0;
                }
            }
            // In the bar area the offset changes by the previous y minus the current y, so a
            // finger moving from 100 to 90 adds 10.
            if(!dragging&&ViewBridge.pressKey(8,slots[idx][0],slots[idx][1],slots[idx][2],slots[idx][3])){
                i=ViewBridge.getLastState();
                if(lastTicks[idx]==-1){
                    lastTicks[idx]=(short) i;
                }
                else{
                    slots[idx][5]+=lastTicks[idx]-i;
                    x=slots[idx][7]-slots[idx][3];
                    if(slots[idx][5]>x){
                        slots[idx][5]=(short) x;
                    }
                    if(slots[idx][5]<0){
                        slots[idx][5]=0;
                    }
                    lastTicks[idx]=(short) i;
                }
            }
            else{
                // Any call with no qualifying press clears all touch state for this slot.
                lastTicks[idx]=-1;
                dragging=false;
                pendingTicks[idx]=-1; 
            }
        }
        return 0;
    } 

    public static int addRegion(String id,int x,int y,int w,int h){
        return register(id,new short[]{(short) x,
                (short) y,(short) w,(short) h});
    }

    // Advances the offset by one once the interval has passed, wrapping back to 0.
    public static int tickTimer(String key,long interval,long lastTick){
        int r,idx;
        boolean done;
        // A zero lastTick counts as now, so done is then true only for an interval of 0 or less.
        if(lastTick==0){
            lastTick=GameFlow.serverClock();
        }
        done=GameFlow.serverClock()-lastTick>=interval;
        idx=indexOf(key);
        if(idx<0){
            return -1;
        }
        // Returns 3 when stepped, 2 when there is nothing to scroll, 0 before the interval passes.
        r=slots[idx][7]-slots[idx][3];
        if(done){
            if(r>0){
                if(slots[idx][5]-slots[idx][3]==r){
                    slots[idx][5]=0;
                    return 3;
                }
                slots[idx][5]++;
                if(slots[idx][5]-slots[idx][3]>r) slots[idx][5]=0;
                return 3;
            }
            else return 2;
        }
        return 0;
    }

    /**
     * Returns 0 once stored, 2 if the name already exists and 1 if no slot is found; parms fill
     * the first entries of an 8-entry slot and the rest stay 0.
     */
    public static int register(String id,short[] parms){
        int freeSlot;
        if(names==null) init();
        if(indexOf(id)<0){
            for (freeSlot = 0; freeSlot<names.length; freeSlot++) {
                if(names[freeSlot]==null){
                    names[freeSlot]=id;
                    slots[freeSlot]=new short[8];
                    for (int i = 0; i<parms.length; i++) {
                        slots[freeSlot][i]=parms[i];
                    } 
                    return 0;
                } 
            }
            // When every slot is taken, logs a message, drops all registered slots and touch
            // state, then retries in the fresh arrays.
            ScreenInfo.log("\u6dfb\u52a0\u4fe1\u606f\u9762\u677f\u7f13\u51b2\u533a\u6ea2\u51fa\uff01"); 
            // all slots taken: drop everything and start over
            names=null;
            slots=null;
            init();
            for (freeSlot = 0; freeSlot < names.length; freeSlot++) {
                if(names[freeSlot]==null){
                    names[freeSlot]=id;
                    slots[freeSlot]=new short[8];
                    for (int i = 0; i < parms.length; i++) {
                        slots[freeSlot][i]=parms[i];
                    } 
                    ScreenInfo.log("\u5220\u9664\u7f13\u5b58\u5e76\u6dfb\u52a0\u4fe1\u606f\u9762\u677f\u7f13\u51b2\u533a\u6210\u529f\uff01"); 
                    return 0;
                }
            }
            return 1;
        }
        else return 2;
    }

    /**
     * The next register calls init again, which also resets the touch arrays.
     */
    public static void reset(){
        names=null;
        slots=null;
    }

    public static void remove(String id){
        int idx=indexOf(id);
        if(idx>=0){
            names[idx]=null;
            slots[idx]=null;
        }
    }

    public static void setRange(String id,int min,int max){
        int idx=indexOf(id);
        if(idx>=0){
            slots[idx][6]=(short) min;
            slots[idx][7]=(short) max;
        }
    }

    /**
     * Draws only when the content is longer than the visible height, passing the scroll length and
     * current offset.
     */
    public static void draw(String id,int x,int y,int w){
        int idx,l;
        idx=indexOf(id);
        if(idx>=0){
            if(slots[idx][3]<slots[idx][7]){
                l=slots[idx][7]-slots[idx][3];
                TipDialog.drawScrollBar(x,y,w,l,slots[idx][5],0,1);
            }
        }
    }

    private static void init(){
        int i; 
        names=new String[SLOT_COUNT];
        slots=new short[SLOT_COUNT][];
        lastTicks=new short[SLOT_COUNT]; 
        pendingTicks=new short[SLOT_COUNT];  
        for (i = 0; i<SLOT_COUNT; i++) {
            lastTicks[i]=-1;
            pendingTicks[i]=-1; 
        }
    }

    /**
     * Returns the registry's own slot array, so writes to it change the stored values; an unknown
     * name gets a new all-zero array.
     */
    public static short[] getValues(String id){
        int idx=indexOf(id); 
        return idx>=0?slots[idx]:new short[]{0,0,0,0,0,0,0,0};
    }

    private static int indexOf(String id){
        int i;
        if(names!=null){
            for (i = 0; i<names.length; i++) {
                if(names[i]!=null){
                    if(id.equals(names[i])){
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    private static final int SLOT_COUNT=10;
    private static String[] names;
    // per slot: x, y, width, height, unused, offset, min, max
    private static short[][] slots;

}
