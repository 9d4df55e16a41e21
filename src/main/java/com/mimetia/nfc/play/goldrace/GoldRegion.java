package com.mimetia.nfc.play.goldrace;

import com.belletra.f3d.context.ContextAware;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Logger;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.Random;

/**
 * 
 * 区域类，生产金币、奖励，并放入游戏世界
 *
 */
public class GoldRegion implements ContextAware {
	/** 场景 */
	private GameContext scene;
	/** 碰撞系统 */
	private GoldCollisionSystem collisionSystem;
	/** 宽度 */
	private float width;
	/** 长度 */
	private float length;
	/** 根节点 */
	private Object3D rootObject;
	/** 随机数 */
	private Random random;
	/** 金币链 */
	private GoldCoinGroup[] goldLines;
	/** 金币数组 */
	private GoldCoin[] goldCoins;
	/** 奖励金币数组 */
	private GoldCoin[] bonusCoins;
	/** 偏移量 */
	private SimpleVector offset = new SimpleVector();
	/** 待定的奖励金币 */
	private GoldCoin pendingCoin = null;
	/** 金币类型 */
	private int coinType;
	/** 金币出现概率 */
	private static int goldChance;

	/**
	 * 构造方法，初始化成员属性
	 * @param gc3DScene 场景
	 * @param goldCollisionSystem 碰撞系统
	 * @param widthParam 宽度
	 * @param lengthParam 长度
	 * */
	public GoldRegion(GameContext gc3DScene, GoldCollisionSystem goldCollisionSystem, float widthParam, float lengthParam) {
		// The create* calls below read scene and collisionSystem, and every pooled model is passed
		// to addParent() with rootObject, so all three are set first.
		Logger.info("create gold region, width: " + widthParam);
		Logger.info("create gold region, len: " + lengthParam);
		this.width = widthParam;
		this.length = lengthParam;
		this.rootObject = Object3D.createDummyObj();
		this.random = new Random();
		this.scene = gc3DScene;
		this.collisionSystem = goldCollisionSystem;
		createLines();
		createCoins();
		createBonusCoins();
	}

	/**
	 * 加载奖励金币，初始不可见
	 * */
	private void createBonusCoins() {
		// 获取10个金币
		bonusCoins = new GoldCoin[10];
		// Pool of ten bonus coins, each created with 1000. acquireBonusCoin hands them out, so at
		// most ten can be out at once.
		for (int i = 0; i < bonusCoins.length; i++) {
			bonusCoins[i] = GoldCoin.create(1.0F, 1000);
			bonusCoins[i].getModel().setVisibility(false);
			// 加入场景管理器
			getScene().getWorld().addObject(bonusCoins[i].getModel());
			bonusCoins[i].getModel().setCollisionMode(1);
			bonusCoins[i].getModel().addCollisionListener(collisionSystem);
			bonusCoins[i].getModel().addParent(rootObject);
		}
	}

	/**
	 * 加载普通金币，初始不可见
	 * */
	private void createCoins() {
		// 获取50个金币
		goldCoins = new GoldCoin[50];
		// Pool of fifty normal coins, each created with 100. spawnCoinGrid stops placing coins
		// once acquireCoin finds none free.
		for (int i = 0; i < goldCoins.length; i++) {
			goldCoins[i] = GoldCoin.create(1.0F, 100);
			goldCoins[i].getModel().setVisibility(false);
			// 加入场景管理器
			getScene().getWorld().addObject(goldCoins[i].getModel());
			goldCoins[i].getModel().setCollisionMode(1);
			goldCoins[i].getModel().addCollisionListener(collisionSystem);
			goldCoins[i].getModel().addParent(rootObject);
		}
	}

	/**
	 * 加载金币链
	 * */
	private void createLines() {
		// 获取1条金币链
		goldLines = new GoldCoinGroup[1];
		for (int i = 0; i < goldLines.length; i++) {
			GoldCoinGroup line = new GoldCoinGroup(15, 1.0F, 80.0F, 100);
			line.setAllEnabled(false);
			line.addToWorld(getScene().getWorld());
			line.addListener(collisionSystem);
			line.setModelOption(1);
			goldLines[i] = line;
			goldLines[i].getRootObject().addParent(rootObject);
		}
	}

	/**
	 * 按概率放出一个奖励金币
	 * */
	private void maybeSpawnCoin() {
		// Only one bonus coin is held at a time. pendingCoin stays set until reset(), so at most
		// one is spawned per reset.
		if (pendingCoin != null) {
			return;
		}
		// nextInt is 1..100 and must be below goldChance, so goldChance 30 gives 29 in 100.
		// goldChance is static and shared by every region.
		int nextInt = random.nextInt(100) + 1;

		if (nextInt < goldChance) {
			pendingCoin = acquireBonusCoin();
			pendingCoin.getModel().setVisibility(true);
			pendingCoin.setScale(40.0F);
			pendingCoin.setValue(coinType);
			pendingCoin.getModel().translate(0.0F, 0.0F, 0.0F);
		}
	}

	/**
	 * 生产金币链
	 * */
	private void generateLine() {
		Logger.info("gen gold line 1");
		Logger.info("gen gold line 2");
		float scale = 7.0f;
		int direction = random.nextBoolean() ? -1 : 1;
		// random.nextInt(1) is always 0, so xOffset is -50 or 50.
		int xOffset = direction * 50 * (random.nextInt(1) + 1);
		// z is 0, length/4 or length/2.
		float z = length / 4.0F * random.nextInt(3);
		// One line of 15 coins with coin type 1000 and scale 7.
		configureLine(0, xOffset, 0, z, 1000, 15, scale);
	}

	/**
	 * 往场景设置金币点坐标
	 * */
	private void spawnCoinGrid() {
		int y = 0;

		// Rows are every 150 along z. Columns are every 50, from 50 inside the left edge to 30
		// short of the right; width 300 gives x = -100, -50, 0, 50, 100.
		for (int z = 0; z < length; z += 150) {
			for (int x = (int) (-width / 2.0F + 50.0F); x < width / 2.0F - 30.0F; x += 50) {
				int i = random.nextInt(100) + 1;
				// i is 1..100, so each point gets a coin with chance 49 in 100. The same i then
				// sets the scale.
				if (i < 50) {
					GoldCoin gold = acquireCoin();
					if (gold == null) {
						// With the pool empty, the rest of the whole grid is skipped, not just
						// this row.
						return;
					}

					gold.getModel().setVisibility(true);
					gold.transform(x, y, z);

					// 整数除法，最小缩放为4
					float scale = i / 7;
					if (scale < 4.0f) {
						scale = 4.0f;
					}
					gold.setScale(scale);
					// Coin type is scale times 100: i = 49 gives scale 7 and type 700, and any i
					// below 28 gives the floor 4 and type 400.
					gold.setValue((int) (scale * 100.0F));
				}
			}
		}
	}

	/**
	 * 分配奖励金币
	 * */
	private GoldCoin acquireBonusCoin() {
		// Returns the first coin whose model's getVisibility() is false, or null when none is.
		for (int i = 0; i < bonusCoins.length; i++) {
			if (!bonusCoins[i].getModel().getVisibility()) {
				return bonusCoins[i];
			}
		}
		return null;
	}

	/**
	 * 分配普通金币
	 * */
	private GoldCoin acquireCoin() {
		for (int i = 0; i < goldCoins.length; i++) {
			if (!goldCoins[i].getModel().getVisibility()) {
				return goldCoins[i];
			}
		}
		return null;
	}

	/**
	 * 对金币链和普通金币调用 release，并释放根节点
	 * */
	public void release() {
		// rootObject is cleared at the end, so translate must run before this. Bonus coins are not
		// released here.
		for (int i = 0; i < goldLines.length; i++) {
			goldLines[i].release(getScene().getWorld(), collisionSystem);
		}
        for (int i = 0; i < goldCoins.length; i++) {
            goldCoins[i].release(getScene().getWorld(), collisionSystem);
        }
		rootObject = null;
	}

	/**
	 * 平移所有成员模型
	 * */
	public void translate(float x, float y, float z) {
		rootObject.translate(x, y, z);
		// offset adds up every call, so getOffset gives the total since construction.
		offset.set(offset.x + x, offset.y + y, offset.z + z);
	}

	/**
	 * 设置金币出现的概率
	 * */
	public void setGoldChance(int chance) {
		goldChance = chance;
	}

	/**
	 * 设置场景
	 * */
	@Override
	public void setGameContext(GameContext gc3DScene) {
		// Replaces the context returned by getScene, which generateLine reads on each update.
		scene = gc3DScene;
	}

	/**
	 * 构建所有金币
	 * */
	public void update() {
		generateLine();
		spawnCoinGrid();
		maybeSpawnCoin();
	}

	public void setCoinType(int type) {
		coinType = type;
	}

	public GoldCoin getPendingCoin() {
		return pendingCoin;
	}

	public GameContext getScene() {
		return scene;
	}

	public GoldCoinGroup getGoldLine() {
		return goldLines[0];
	}

	public GoldCoin[] getGoldCoins() {
		return goldCoins;
	}

	public SimpleVector getOffset() {
		return offset;
	}

	public void reset() {
		for (int i = 0; i < goldCoins.length; i++) {
			goldCoins[i].reset();
		}
		for (int i = 0; i < bonusCoins.length; i++) {
			bonusCoins[i].reset();
		}
		// Clearing pendingCoin lets maybeSpawnCoin spawn a bonus coin again.
		pendingCoin = null;
	}

	private void configureLine(int index, float xPos, float yPos, float zPos,
			int coinValue, int count, float scale) {
		
		// The line is reset before each placement. Coin type is set before clearRotation(), and scale
		// and count after it.
		goldLines[index].clearTranslation();
		goldLines[index].translate(xPos, yPos, zPos);

		goldLines[index].setCoinValue(coinValue);
		goldLines[index].clearRotation();
		goldLines[index].setScale(scale);// 金币大小
		goldLines[index].setFirstEnabled(count, true);
		
		// Reads the first coin, so count must be at least 1.
		Logger.info("gold line gold pos: " + goldLines[index].getCoins()[0].getModel().getTransformedCenter());
	}
}
