package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.media.PlayerListener;

public final class GameCanvas extends FullCanvas implements PlayerListener
{
	
    public static byte difficulty=0x3;
    public final byte [] actionCodes={0x1,0x2,0x4,0x5,0x6,0x7};
    public byte [] cornerFrames={0x10,0x5,0x6,0x7,0xf};
    public byte [] confirmItem={0x3d};
    public byte [] cardSet;
    public static boolean paused=false;
    public byte [] lineBuffer=new byte[10];
    public byte screenState=0x00;
    /**
     * Starts at -1; a negative value makes the camera cycles skip mode 2, and any value from 0 up
     * indexes pathPoints for startDrop.
     */
    int time=-0x1;
   
    Vec3[] pathPoints;
    boolean ballKicked;
    int lastState;
    int approachOffset;
    int approachLength;
    int elapsedTime;
    int bestTime;
    int opponentTeamGoals;
    AvoidanceController animator;
    boolean cameraFlipped=false;
    CameraController camera;
    boolean leftHeld;
    boolean rightHeld;
    boolean dirty;
    boolean leftPressed;
    boolean rightPressed;
    float cameraAngle;
    boolean exitRequested=false;
    
    byte gameState;
    boolean ballVisibleFlag;
    
    /**
     * Only screen state 0 reacts to releases. States 8 and 9 go through adjustSpeedKey, which
     * changes nothing on release but still re-applies the camera view.
     */
    public final void keyReleased(int actionCode){
        switch (screenState){
            case 0x0:{
                if(gameState==0x8||gameState==0x9){
                    
                    adjustSpeedKey(actionCode,false);
                    return;
                }
                setKeyHeld(actionCode,false);
            }
            break;
        }
    }
    
    /**
     * Negative codes are mapped to game actions first. Codes 0x30 to 0x39 are the characters '0'
     * to '9', so they match the numeric keypad codes.
     */
    private void setKeyHeld(int actionCode,boolean pressing){
        if (actionCode<0){
            actionCode=getGameAction(actionCode);
        }
        switch (actionCode){
        case UP:
        case 0x32:{
            if(pressing){
                dirty=true;    
            }
            else
            {
                dirty=false;
            }
            
        }break;
        case LEFT:
        case 0x34:{
            if(pressing){
                leftHeld=true;
            }
            else{
                leftHeld=false;
            }
        }break;
        case RIGHT:
        case 0x36:{
            if(pressing){
                rightHeld=true;    
            }
            else{
                rightHeld=false;
            }
        }break;
        case DOWN:
        case 0x38:{
            if(pressing){
                leftPressed=true;
            }
            else{
                leftPressed=false;
            }
        }break;
        case FIRE:
        case 0x35:{
            // Fire sets the exit request in every state except 5, 7, 8 and 9.
            if(pressing && (gameState<0x5|| gameState>0x9||gameState==0xd||gameState==0x6)){
                exitRequested=true;
            }
        }break;
        case 0x30://0
        {
            if(pressing){
               
            }
        }break;
        case 0x31://1
        {
            if(pressing){
               
            }
        }break;
        case 0x33://3
        {
            if(pressing){
                
            }
        }break;
        case 0x37://7
        {
            if(pressing){
                
            }
        }break;
        }
        
    }
    
    /**
     * Mode changes go through camera.setMode. The branches that call startDrop return early and
     * skip setMode.
     */
    private void handleKeyCommand(int actionCode,boolean pressing){
        if (actionCode<0){
            actionCode=getGameAction(actionCode);
        }
        switch (actionCode){
            case UP:
                break;
            case LEFT:{
                // cycle camera modes 2..5 downwards; mode 2 drops onto the selected path point
                if ( pressing){
                    camera.mode--;
                    // This wraps below 2 back to the top of the range, so stepping down from 2
                    // gives 5.
                    if (camera.mode<2){
                        camera.mode+=4;
                    }
                    if ( camera.mode==2 ){
                        if (time>=0){
                            camera.mode=2;
                            camera.startDrop(pathPoints[time], cameraAngle);
                            return;
                        }
                        else{
                            camera.mode=5;
                        }
                    }
                    camera.setMode(camera.mode, 0, null);
                }
            }break;
            case RIGHT:{
                // cycle camera modes 2..5 upwards; mode 2 drops onto the selected path point
                if (pressing){
                    camera.mode++;
                    if (camera.mode>5)
                    {
                        camera.mode=2;
                    }
                    if ( camera.mode==2 )
                    {
                        if (time>=0){
                            camera.mode=2;
                            camera.startDrop(pathPoints[time], cameraAngle);
                            return;
                        }
                        else{
                            camera.mode=3;
                        }
                    }
                    camera.setMode(camera.mode,0,null);
                }
            }break;
            case DOWN:
                break;
            case FIRE:
            case KEY_NUM5:
            case -0x5:{
                if (pressing){
                    restartLevel();
                }
            }break;
            case 0x30://0
            {
                if (pressing){
                    camera.transform.postTranslate(0,1,0);
                }
            }break;
            case 0x31://1
            {
                // Point 0 is excluded here, although the camera cycles accept time 0. The upper
                // bound keeps pathPoints[time] in range.
                if (pressing && time< pathPoints.length &&
                        time>0)
                {
                    camera.mode=2;
                    camera.startDrop(pathPoints[time], cameraAngle);
                    return;
                }
            }
            // without a drop the key is handled like key 2
            case 0x32://2
            {
                if (pressing){
                    camera.setMode((byte)3, 0, null);
                }
                else{
                    dirty=false;
                }
            }break;
            case 0x33://3
            {
                if (pressing){
                    camera.setMode((byte)4, 0, null);
                }
                else{
                    rightPressed=false;
                }
            }break;
            case 0x34://4
            {
                if (pressing){
                    camera.setMode((byte)5, 0, null);
                }
            }break;
            case 0x36://6
            {
                if (pressing){
                    rightHeld=true;
                }
                else{
                    rightHeld=false;
                }
            }break;         
            case 0x37://7
            {
                if (pressing){
                    camera.transform.postRotate(-5,0,1,0);
                }
            }break;
            case 0x38://8
            {
                if (pressing){
                    leftPressed=true;
                }
                else{
                    leftPressed=false;
                }
            }break;
            case 0x39://9
            {
                if (pressing){
                    camera.transform.postRotate(5,0,1,0);
                }
            }break;
            case (KEY_STAR) :
            {
                if (pressing){
                    ballVisibleFlag=true;
                }
            }break;
            case KEY_POUND :
            {
                if (pressing){
                    cameraFlipped=!cameraFlipped;
                    camera.transform.postTranslate(0,0,1);
                }
            }break;  
        }
    }
    
    /**
     * The flag is true on press and false on release. Movement only happens on press, but the view
     * is refreshed in both cases.
     */
    private void adjustSpeedKey(int actionCode,boolean shouldSpeedUp){
        if (actionCode<0){
            actionCode=getGameAction(actionCode);
        }
        switch (actionCode){
            case LEFT:
            case KEY_NUM4:
            {
                // In state 9, left and right step animator.mode within 1..5 and break before the
                // state 8 movement.
                if (gameState==0x9&&shouldSpeedUp){
                    if (animator.mode>1){
                        animator.mode--; 
                    }
                    break;
                }
                // The strict bound stops further steps to the left once carPos.x is at or below
                // -0.4.
                if (gameState==0x8&&shouldSpeedUp&&animator.carPos.x>-0.4f){
                    animator.advance(-0.1f);
                    // decision is cleared before updateRaceTimers reads it. On this path it
                    // therefore always takes the default branch, giving approachOffset 0 and
                    // approachLength -1.
                    animator.decision=0;
                    ballKicked=true;
                    updateRaceTimers();
                }
            }break;
            case RIGHT:
            case KEY_NUM6:
            {
                if (gameState==0x9&&shouldSpeedUp){
                    if (animator.mode<5)
                    {
                        animator.mode++;      
                    }
                    break;
                }
                if(gameState==0x8){
                    if (shouldSpeedUp&&animator.carPos.x<0.4f)
                    {
                        animator.advance( 0.1f);
                        animator.decision=0;
                        ballKicked=true;
                        updateRaceTimers();
                    }
                }
            }break;
            case FIRE:
            case KEY_NUM5:
            case -0x5:
            {
                if (shouldSpeedUp){
                    exitRequested=true;    
                }
                
            }break;
            
        }
       
       // This runs for every key handled here, including unlisted ones, using the current
       // animator.mode.
       applyCameraView(animator.mode);
    }
    
    /**
     * This copies the decision and picks an offset and length from it. In every listed case the
     * length exceeds the offset, for example 0x5dc - 0x3de = 510 for decision 3. Decision 0 or
     * values outside -4..6 give offset 0 and length -1.
     */
    private void updateRaceTimers(){
        lastState=animator.decision;
        
        switch (lastState){
            case -0x4:{
                approachOffset =0x1c20;
                approachLength=0x1fa4;
            }break;
            case -0x3:{
                approachOffset=0x196e;
                approachLength=0x1b58;
            }break;
            case -0x2:{
                approachOffset=0x2076;
                approachLength=0x2486;
            }break;
            
            case -0x1:{
                approachOffset=0x2594;
                approachLength=0x2a30;
              
            }break;
            case 0x1:{
                approachOffset=0x1022;
                approachLength=0x14dc;
               
            }break;
            case 0x2:{
                approachOffset=0xb0e;
                approachLength=0xf0a;
            }break;
            case 0x3:{
                approachOffset=0x3de;
                approachLength=0x5dc;
            }break;
            case 0x4:{
                approachOffset=0x6a4;
                approachLength=0xa28;
            }break;
            case 0x5:{
                approachOffset=0x78;
                approachLength=0x208;
            }break;
            case 0x6:{
                approachOffset=0x226;
                approachLength=0x366;
            }break;
            default:
                approachOffset=0x0;
                approachLength=-0x1;
            break;
        }
        // This restarts the elapsed count whenever the timers are recomputed.
        elapsedTime=0x0;
        // A lateralOffset of zero counts as non-negative and takes the first value.
        bestTime= (animator.lateralOffset>=0
                ?0x15c2:0x2b5c);
        
        // The value is truncated toward zero, for example a steerRate of 0.0125 gives 12.
        opponentTeamGoals=(int)(1e3f*animator.steerRate);

    }
    /**
     * Each call resets cubeTransform first, so views outside 1..5 leave it as identity. Views 1
     * and 5 sit 3 units either side of carPos.x, views 2 and 4 sit 1.2 units either side, and view
     * 3 is centred with the largest scale. A z scale of 0 flattens the cube.
     */
    private void applyCameraView(int view){
        GameResources.cubeTransform.setIdentity();
        switch (view){
            case 0x1:
            {
                GameResources.cubeTransform.
                        postTranslate(animator.carPos.x - 3,1.4f,-51);
                GameResources.cubeTransform.
                        postScale(0.35f,0.19f,0);
            }break;
            case 0x2:
            {
                GameResources.cubeTransform.
                        postTranslate(animator.carPos.x-1.2f,
                        1.4f,-51);
                GameResources.cubeTransform.
                        postScale(0.4f,0.2f,0);
            }break;
            case 0x3:
            {
                GameResources.cubeTransform.
                        postTranslate(animator.carPos.x,1.4f,-51);
                GameResources.cubeTransform.
                        postScale(0.45f,0.25f,0);
            }break;
            case 0x4:
            {
                GameResources.cubeTransform.
                        postTranslate(animator.carPos.x+1.2f,
                        1.4f,-51);
                GameResources.cubeTransform.
                        postScale(0.4f,0.2f,0);
            }break;
            case 0x5:
            {
                GameResources.cubeTransform.
                        postTranslate(animator.carPos.x + 3,1.4f,-51);
                GameResources.cubeTransform.
                        postScale(0.35f,0.19f,0);
            }break;
        }
        
        
    }
}
