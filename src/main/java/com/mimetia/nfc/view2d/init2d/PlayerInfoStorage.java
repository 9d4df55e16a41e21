/*
 * Serializable snapshot of GameState that savePlayerData writes and loadFromStream reads back. Its
 * values are plain, without the in-memory mask, and its fields map one to one onto GameState
 * through buildPlayerStorage and applyPlayerStorage. The defaults CAR_ID 0 and MAP_ID 1 match
 * GameState's initial indexes.
 */
package com.mimetia.nfc.view2d.init2d;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayerInfoStorage implements Serializable
{
    /**
     * Must stay fixed: a different value makes existing playerData files fail deserialization, and
     * initPlayerData then replaces them with the defaults.
     */
    private static final long serialVersionUID = 7364078474666816170L;
    /** money 游戏币 */
    public int        money;
    
    /** car 汽车列表 */
    public ArrayList<Integer> car;
    
    /** streng 汽车的强度 */
    public ArrayList<Integer> streng;
    
    /** maps 记录 */
    public ArrayList<HashMap<String, Object>>  map;
    
    /** item1 */
    public int    item_speedUp;
    
    /** item2 */
    public int    item_missile;

    /** item3 */
    public int    item_mine;
    
    /** mDouble */
    public int    mDouble;
    
    /** mAttrace */
    public int    mAttrace;

    /** mNitrogen */
    public int    mNitrogen;

    /** mOverTime */
    public int    mOverTime;
    
    /** isVoiceEnable 音效 */
    public boolean   isVoiceEnable;
    
    /** isVibEnable 阵动 */
    public boolean   isVibEnable;
    
    /** OperationMode 操作面 */
    public int        OperationMode;
    public final int OPERATION_MODE_SENSOR = 0;
    public final int OPERATION_MODE_TOUCH  = 1;

    /** CAR_ID 车ID */
    public int        CAR_ID = 0;
    
    /** MAP_ID 地图ID */
    public int        MAP_ID = 1;
    
    /** GALLERY_ID 收藏ID */
    public int        GALLERY_ID;
    
    public boolean   Guide;
    
    public boolean mGoldGuide;
    
    public boolean mNewbieGuideGift;
    
    public boolean mNewPlayerGift;
    
    public long mLastGetGoldNumRack50;
    
    public long mLastGetGoldNumRack51;
    
    public long mLastGetGoldNumRack52;
    
    /** 最后登录时间 */
    public long mLastLoginDate;
    
   
    public boolean alreadyTryCar2;

    public boolean alreadyTryCar4;
}
