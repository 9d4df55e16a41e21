/*
 * Builds and plays the end-of-race screen for a finished race. The constructor does every lasting
 * change up front: it looks up the prize for the rank, records the best rank and adds the gold to
 * the saved money. getView then starts a chain in which the end of each animation, or a short
 * delay posted back from a helper thread, starts the next step: win/lost image, ranking, top
 * banner, best and current time boxes, the gold counter, and finally the bottom buttons. The gold
 * counter runs on its own thread and hands each step to the UI handler, waiting on the
 * GameViewManager.class monitor until that step is drawn. Car choice and progress live in
 * GameState and RaceHelper.savedCarIndex and are written out through PlayerDataManager.
 */
package com.mimetia.nfc.view2d.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.agrmrm.carrace716.uc.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mimetia.nfc.thridparty.report.Report;
import com.mimetia.nfc.view2d.dialog.TryCarDialog.TryCarDialogBuilder;
import com.mimetia.nfc.view2d.init2d.GameState;
import com.mimetia.nfc.view2d.init2d.PlayerDataManager;
import com.mimetia.nfc.view2d.race.RaceHelper;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.util.GameContext;
import com.belletra.f3d.util.ThreadUtils;

/**
 * 结束对话框
 */
public class FinishPanel
{
	/**
	 * Prize for this rank on the current map, set once by computeReward before anything else runs.
	 * It is both the amount credited to the player and the target of the rolling counter.
	 */
	private int goldEarned; // 奖励的金币
	private Activity activity;
	private View rootView;
	/**
	 * showRankingImage throws for anything outside 1 to 7. Ranks 1 to 3 count as a win throughout:
	 * the gold counter, the top-ranking image and the "next" background for the third button all
	 * depend on rank <= 3.
	 */
	private int rank; // 名次 从第1名，到第7名
	/**
	 * Shown as the current time and compared with the stored record, where a lower value is
	 * better.
	 */
	private long elapsedTime; // 通关时间
	/**
	 * Number of digit images for the gold amount, set only by showSmallNumDigits. showScoreDigits
	 * and fillBigNumDigits read it, so they must run after that call. It stays 0 when rank > 3.
	 */
	private int digitCount;  //位数

	public FinishPanel(Activity activity, int rank, long elapsedTime)
	{
		this.activity = activity;
		this.rank = rank;
		this.elapsedTime = elapsedTime;
		// computeReward must come before saveRewardAndReport, which credits goldEarned. Ranking,
		// money and the report are all written here, before getView shows anything.
		this.computeReward();
		inflateLayout();
		updateRanking(rank);
		saveRewardAndReport();
	}

	// 动画更新金钱
	private int displayedScore = -1;
	/**
	 * Set to true by advanceCounter on the counter thread once the target is reached, and read by
	 * that thread's loop. displayedScore above it holds -1 until the first step.
	 */
	private boolean finished;

	/**
	 * Rolls the small digits from 0 up to goldEarned, one step per drawn frame. The worker thread
	 * advances the value, posts a redraw to GameContext.handler and blocks until that redraw has
	 * run.
	 */
	private void animateNumbers()
	{
		final int gold = goldEarned;
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				while (!isFinished())
				{
					advanceCounter(gold);
					// wait() releases this monitor, so the posted runnable can enter its own
					// synchronized block. Its notifyAll then wakes this thread for the next step,
					// which keeps the worker exactly one frame ahead of the screen.
					synchronized (GameViewManager.class)
					{
						GameContext.handler.post(new Runnable()
						{
							public void run()
							{
								synchronized (GameViewManager.class)
								{
									showScoreDigits(digitCount);
									GameViewManager.class.notifyAll();
									// The last frame shows the capped value equal to gold. Only
									// then does the small counter give way to the big number.
									if (displayedScore == gold)
									{
										finished = true;
										hideSmallNum(); // 停下来之后就需要显示大图了
									}
								}
							}
						});
						try
						{
							// The post happens inside the same synchronized block before wait().
							// The UI runnable therefore cannot call notifyAll before this thread
							// is waiting.
							GameViewManager.class.wait();
						}
						catch (InterruptedException e)
						{
							ThrowableExtension.printStackTrace(e);
						}
					}
				}
			}
		});
		t.start();
	}

	private boolean isFinished()
	{
		return finished;
	}

	// 隐藏小数字，然后显示大数字
	private void hideSmallNum()
	{
		// 将小图片设置隐藏
		final View smallNum = rootView.findViewById(R.id.finish_small_num); // 小数字的那些字
		// The pause and the swap run as a runnable on smallNum's message queue. The final small
		// value stays on screen for that 500 ms before the big digits replace it.
		smallNum.post(new Runnable()
		{
			public void run()
			{
				ThreadUtils.sleep(500);
				// 隐藏掉小图片
				smallNum.setVisibility(View.INVISIBLE);
				showBigNum();
			}
		});
	}

	// 显示一个大图
	private void showBigNum()
	{
		final View bigNum = rootView.findViewById(R.id.finish_big_num);
		bigNum.setVisibility(View.VISIBLE);
		// 将显示的图片放进来
		fillBigNumDigits();
		Animation a = AnimationUtils.loadAnimation(activity,
				R.anim.finish_big_num);
		bigNum.startAnimation(a);
		a.setAnimationListener(new AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation)
			{}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// 显示星星，和荧光
				showStar();
				showFireGlow();
			}
		});
	}

	// 按金币数填充大数字
	private void fillBigNumDigits()
	{
		ViewGroup parent = (ViewGroup) rootView.findViewById(R.id.finish_big_num);
		// Clears earlier children so the digit count always equals digitCount.
		parent.removeAllViews();
		RelativeLayout.LayoutParams lp =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// One params object is shared by every digit image, with a rightMargin of -100.
		lp.rightMargin=-100;
		int gold = goldEarned; // 金额
		for (int i = 0; i < digitCount; i++)
		{
			ImageView image = new ImageView(activity);
			parent.addView(image, lp);
		}
		// Digit i counts from the units, and child digitCount-1-i counts from the right. For
		// goldEarned 350, the 0 goes to child 2, the 5 to child 1 and the 3 to child 0, so it
		// reads 350 left to right.
		for (int i = 0; i < digitCount; i++)
		{
			View image = parent.getChildAt(digitCount
					- 1 - i);
			// 计算倍数
			int digitValue = digitAt(i, gold);
			image.setBackgroundResource(RaceHelper
					.getGoldNumberRes(digitValue)); // 将图片的背影设置成传入的这么多张
		}
	}

	// star显示
	private void showStar()
	{
		final View star = rootView.findViewById(R.id.finish_star);
		star.setVisibility(View.VISIBLE);
		Animation a = AnimationUtils.loadAnimation(activity, R.anim.finish_star);
		star.startAnimation(a);
		a.setAnimationListener(new AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation)
			{}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The star is hidden when it ends, and only then are the bottom buttons shown.
				star.setVisibility(View.INVISIBLE);
				showBottomButtons();
				onStarFinished();
			}
		});
	}
	private void onStarFinished()
	{
		
	}

	private void showFireGlow()
	{
		View fire = rootView.findViewById(R.id.finish_foguang);
		fire.setVisibility(View.VISIBLE);
		fire.startAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.finish_foguang));
	}

	// 获取一个数字
	private int digitAt(int index, int value)
	{
		// The int cast happens before % 10. For example, digitAt(1, 350) is (int)(350 / 10.0) =
		// 35, and 35 % 10 = 5.
		double base = Math.pow(10, index);
		return (int) (value / base) % 10;
	}

	// 记录排名
	private void updateRanking(int rank)
	{
		// Finds the entry whose "id" equals GameState.mapIndex and keeps the better rank, where 0
		// means no rank stored yet. An old 4 with a new 2 stores 2; an old 2 with a new 5 keeps 2.
		// The save runs on every match, even if nothing changed.
		for (int i = 0; i < GameState.maps.size(); i++)
		{
			int id = Integer.parseInt(GameState.maps.get(i).get("id")
					.toString()); // 获取关卡ID
			if (id == GameState.mapIndex)
			{
				int oldRanking = Integer.parseInt(GameState.maps.get(i)
						.get("ranking").toString());
				if (oldRanking > rank || oldRanking == 0)
				{
					GameState.maps.get(i).put("ranking", rank);
				}
				PlayerDataManager.savePlayerData(activity);
			}
		}
	}

	/**
	 * Plays the exit animation of the win/lost image, then removes it with GONE and opens the main
	 * result layout.
	 */
	private void animateWinLost(final View winLostView)
	{
		Animation a = AnimationUtils.loadAnimation(activity, R.anim.win_lost);
		a.setAnimationListener(new AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation)
			{}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				winLostView.setVisibility(View.GONE);
				showFinishLayout();
			}
		});
		winLostView.startAnimation(a);
	}

	// 可继续时隐藏掉一个按钮
	private void hideExtraButtons(View again, View next)
	{
		// Applies only while the current car is unowned. A top-three finish hides "again", and any
		// other finish hides the third button.
		if(RaceHelper.isCurrentCarUnowned())
		{
			if(rank<=3)
			{
				again.setVisibility(View.GONE);
			}
			else
			{
				next.setVisibility(View.GONE);
			}
		}
	}

	// 推进
	private void advanceCounter(int targetScore)
	{
		if (displayedScore == -1)
		{
			displayedScore = 0;
		}
		else
		{
			displayedScore += 888;
		}
		if (displayedScore >= targetScore)
		{
			displayedScore = targetScore;
			finished = true;
		}
	}

	/**
	 * Animates the rank image, then shows the top background.
	 */
	private void showRankingAnimation(View rankingImage)
	{
		Animation a = AnimationUtils.loadAnimation(activity,
				R.anim.finish_ranking);
		a.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{}

			@Override
			public void onAnimationRepeat(Animation animation)
			{}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// 名次的背景图片显示
				showTopBg();
			}
		});
		rankingImage.startAnimation(a);
	}

	// 获取到对应的关卡的金币
	private void computeReward()
	{
		// The prize depends on both the map and the rank.
		goldEarned = RaceHelper.getRankPrize(GameState.mapIndex, rank);
	}

	// 按当前滚动的数值刷新小数字
	private void showScoreDigits(int count)
	{
		ViewGroup parent = (ViewGroup) rootView.findViewById(R.id.finish_small_num);
		for (int i = 0; i < count; i++)
		{
			parent.getChildAt(count - 1 - i).setBackgroundResource(RaceHelper.getFinishNumberRes(digitAt(i, displayedScore)));
		}
	}

	/**
	 * After the background animation, the left text slides in. The right-side rank image is shown
	 * only for ranks 1 to 3 and is hidden otherwise.
	 */
	private void animateTopBg(final View topBg)
	{
		Animation a = AnimationUtils.loadAnimation(activity, R.anim.finish_top_bg);
        a.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{}

			@Override
			public void onAnimationRepeat(Animation animation)
			{}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// 显示最上方的名字
				showTopText();
				
				if(rank <= 3) {
					showTopRankingImage();
				} else {
					rootView.findViewById(R.id.finish_top_ranking).setVisibility(View.INVISIBLE);
				}
				
			}
		});
		topBg.startAnimation(a);
	}

	// 保存获得的金币并上报
	private void saveRewardAndReport()
	{
		// Adds the prize to the stored money and saves at once, so the reward is kept even if the
		// screen is left before the animations finish.
		GameState.setMoney(GameState.getMoney() + goldEarned);// 当前金额加上增加的
		PlayerDataManager.savePlayerData(activity); // 保存数值
		// Reports goldEarned under a label that includes the map index.
		Report.valueReporter.recordValue(goldEarned, "\u666e\u901a\u8d5b" + GameState.mapIndex + "\u83b7\u5f97\u91d1\u5e01");
	}

	// 引入布局文件
	private void inflateLayout()
	{
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)  ;
		// Inflated with no parent. The caller attaches the view returned by getView.
		rootView = inflater.inflate(R.layout.finish_normal, null);
	}

	// 从左侧滑入的动画
	private void slideInView(final View view)
	{
		// The start offset is -(left + width), which puts the view's right edge at x = 0, just off
		// the left side. With left 40 and width 200, it starts at -240.
		int layoutWidth = view.getLeft()+view.getWidth();
		TranslateAnimation a = new TranslateAnimation(-layoutWidth, 0, 0, 0);
		a.setDuration(500);
		view.startAnimation(a);
		a.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{}

			@Override
			public void onAnimationRepeat(Animation animation)
			{}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The text sliding in leads on to the best-time and current-time boxes.
				showBestResult(); // 显示最佳的结果
			}
		});
	}

	// //////////////通用//////////////////////////////
	// 显示胜利或者失败
	private void showWinLostImage()
	{
		final ImageView image = (ImageView) rootView
				.findViewById(R.id.win_lost_img); // 胜利 或者失败的视图
		int id;

		// Only ranks 1 to 3 count as a win. Any other value, including 0, plays the loss image and
		// sound.
		if (rank <= 3 && rank > 0)
		{
			id = R.drawable.finish_win;
			SoundPlayer.getInstance().playOnce(R.raw.win);
		}
		else
		{

			id = R.drawable.finish_lost;
			SoundPlayer.getInstance().playOnce(R.raw.lost);
		}
		image.setBackgroundResource(id);
		image.setVisibility(View.VISIBLE);
		// 睡眠1s
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ThreadUtils.sleep(1000);
				image.post(new Runnable()
				{
					@Override
					public void run()
					{
						animateWinLost(image);
					}
				});
			}
		});
		t.start();
	}

	// 显示排名
	private void showRankingImage()
	{
		final ImageView rankingImage = (ImageView) rootView
						.findViewById(R.id.ranking);
		rankingImage.setVisibility(View.VISIBLE);
		int bgId;
		// Each of ranks 1 to 7 has its own image. Any other rank throws here, in the middle of the
		// animation chain.
		switch (rank)
		{
		case 1:
			bgId = R.drawable.finish_no1;
			break;
		case 2:
			bgId = R.drawable.finish_no2;
			break;
		case 3:
			bgId = R.drawable.finish_no3;
			break;
		case 4:
			bgId = R.drawable.finish_no4;
			break;
		case 5:
			bgId = R.drawable.finish_no5;
			break;
		case 6:
			bgId = R.drawable.finish_no6;
			break;
		case 7:
			bgId = R.drawable.finish_no7;
			break;
		default:
			throw new RuntimeException("\u540d\u6b21\u9519\u8bef: " + rank);
		}
		rankingImage.setBackgroundResource(bgId);
		showRankingAnimation(rankingImage);
	}

	// 显示名次背景
	private void showTopBg()
	{
		final ImageView topBg = (ImageView) rootView
							.findViewById(R.id.finish_top_bg);
		topBg.setVisibility(View.VISIBLE);
		// The top background's animation continues the chain in animateTopBg.
		animateTopBg(topBg);
	}

	/**
	 * Called only for ranks 1 to 3, and the default branch throws otherwise.
	 */
	private void showTopRankingImage()
	{
		// 获取到view，滑动到指定的位置
		ImageView textView = (ImageView) rootView
								.findViewById(R.id.finish_top_ranking);
		int id;
		switch (rank)
		{
		case 1:
			id = R.drawable.finish_one;
			break;
		case 2:
			id = R.drawable.finish_two;
			break;
		case 3:
			id = R.drawable.finish_three;
			break;
		default:
			throw new RuntimeException("\u540d\u6b21\u9519\u8bef");
		}
		textView.setBackgroundResource(id);
		textView.setVisibility(View.VISIBLE);
		// Starts right + width to the right of its place, so the image slides in from off the
		// right side.
		int layoutWidth = textView.getRight() + textView.getWidth();
		TranslateAnimation a = new TranslateAnimation(layoutWidth, 0, 0, 0);
		a.setDuration(500);
		textView.startAnimation(a);
	}

	// 名次名字在左侧显示
	private void showTopText()
	{
		final ImageView textView = (ImageView) rootView
									.findViewById(R.id.finish_top_text);
		// Chooses the win or loss text by the same rank <= 3 test used elsewhere.
		int id = rank <= 3 ? R.drawable.finish_top_text_win
				: R.drawable.finish_top_text_lost;
		textView.setBackgroundResource(id);
		textView.setVisibility(View.VISIBLE);
		slideInView(textView); // 向右滑动
	}

	// 布局向左滑入
	private void showBestResult()
	{
		// showBestTime runs before saveBestTime, so the best time on screen is the stored record
		// from before this race, even when this race beats it.
		showBestTime();
		saveBestTime();
		showBestResultBox();
	}

	// 保存最佳时间
	private void saveBestTime()
	{
		long bestTime = RaceHelper.getRecordTime(GameState.mapIndex); // 通过map获取时间
		// getRecordTime returns -1 for a map it does not know.
		if (bestTime == -1)
		{
			throw new RuntimeException("map id is errer");
		}
		// A stored 0 means no record yet, so any time is saved. Otherwise only a strictly faster
		// time replaces it.
		if (elapsedTime < bestTime || bestTime == 0)
		{
			RaceHelper.setRecordTime(GameState.mapIndex, elapsedTime);
			PlayerDataManager.savePlayerData(activity);
		}
	}

	// 显示最佳时间
	private void showBestTime()
	{
		// 首先判断当前的mapid是多少，然后获取到这个数字，then 显示这个数字
		long recordTime = RaceHelper.getRecordTime(GameState.mapIndex);// 获取到这个关卡的最佳时间
		if (recordTime == -1) // 当没有这个关卡的时候
		{
			throw new RuntimeException("\u5730\u56feid\u9519\u8bef");
		}
		View recordFen2 = rootView.findViewById(R.id.finish_best_fen_2);
		View recordFen1 = rootView.findViewById(R.id.finish_best_fen_1);
		
		View recordMiao2 = rootView.findViewById(R.id.finish_best_miao_2);
		View recordMiao1 = rootView.findViewById(R.id.finish_best_miao_1);
		
		View recordHaomiao2 = rootView.findViewById(R.id.finish_best_haomiao_2);
		View recordHaomiao1 = rootView.findViewById(R.id.finish_best_haomiao_1);
		
		// Fills six digit views from recordTime.
		RaceHelper.bindTimeDigits6(recordFen2, recordFen1, recordMiao2, recordMiao1, recordHaomiao2, recordHaomiao1,recordTime, 1);//time绑定
	}

	// 显示时间结果框
	private void showBestResultBox()
	{
		View resultView = rootView.findViewById(R.id.finish_best_result);
		resultView.setVisibility(View.VISIBLE);
		// Slides in from off the left edge, using the same offset as slideInView.
		int layoutWidth = resultView.getLeft() + resultView.getWidth();
		TranslateAnimation a = new TranslateAnimation(-layoutWidth, 0, 0, 0);
		a.setDuration(600);
		resultView.startAnimation(a);
		// 通过线程来实现一次显示
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				// The 300 ms delay starts the current-time box while this 600 ms slide is still
				// running, so the boxes appear one after another.
				ThreadUtils.sleep(300);
				resultView.post(new Runnable()
				{
					public void run()
					{
						showNowResults();
					}
				});
			}
		});
		t.start();
	}

	// 实时结果情况  显示通关的时间
	private void showNowResults()
	{
		showNowTime();
		showNowResultBox();
	}

	// 显示时间
	@SuppressLint("UseValueOf")
	private void showNowTime()
	{
		View nowFen2 = rootView.findViewById(R.id.finish_now_fen_2);
		View nowFen1 = rootView.findViewById(R.id.finish_now_fen_1);
		
		View nowMiao2 = rootView.findViewById(R.id.finish_now_miao_2);
		View nowMiao1 = rootView.findViewById(R.id.finish_now_miao_1);
		
		View nowHaomiao2 = rootView.findViewById(R.id.finish_now_haomiao_2);
		View nowHaomiao1 = rootView.findViewById(R.id.finish_now_haomiao_1);
		// Uses the same digit binding as the best time, but with this race's elapsedTime.
		RaceHelper.bindTimeDigits6(nowFen2, nowFen1, nowMiao2, nowMiao1, nowHaomiao2, nowHaomiao1, elapsedTime, 1);//time绑定
	}

	// 现在最下方来的 结果
	private void showNowResultBox()
	{
		View nowBox = rootView.findViewById(R.id.finish_now_result);
		nowBox.setVisibility(View.VISIBLE);
		int layoutWidth=nowBox.getLeft()+nowBox.getWidth();
		TranslateAnimation a = new TranslateAnimation(-layoutWidth, 0, 0, 0);
		a.setDuration(600);
		nowBox.startAnimation(a);
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				// Starts the gold rows 200 ms into this box's 600 ms slide.
				ThreadUtils.sleep(200);
				nowBox.post(new Runnable()
				{
					public void run()
					{
						showRankAndGold();
					}
				});
			}
		});
		t.start();
	}

	// 显示名次还有金币
	private void showRankAndGold()
	{
		// Only a top-three finish gets digit images, and only then does the counter run.
		if(rank <= 3) { // 当有金币时
			showSmallNumDigits(); // 显示金额的内容
		}
		showGetGold(); // 最下方的两行字左侧滑入
	}

	// 根据 numDigit的个数来添加图片框
	private void showSmallNumDigits()
	{
		ViewGroup parent = (ViewGroup) rootView
				.findViewById(R.id.finish_small_num);
		// 先清除调以前的
		parent.removeAllViews();
		// 判断有几位数字
		int v = goldEarned;
		int digits = 0;
		// Counts the decimal digits of goldEarned. For example, 1250 gives 4; 0 gives 0, so no
		// images are added.
		while (v > 0)
		{
			v /= 10;
			digits++;
		}
		// digitCount starts at 0, so after this call it equals the digit count of goldEarned.
		digitCount += digits;
		// 数值改变之后就需要添加
		for (int i = 0; i < digitCount; i++)
		{
			ImageView zero = new ImageView(activity);
			// Every digit starts as a zero image. showScoreDigits replaces them as the counter
			// rolls.
			zero.setBackgroundResource(R.drawable.finish_num_0);
			parent.addView(zero);
		}
	}

	private void showGetGold()
	{
		View getGold = rootView.findViewById(R.id.finish_get_gold);
		getGold.setVisibility(View.VISIBLE);
		int layoutWidth=getGold.getLeft()+getGold.getWidth();
		TranslateAnimation a = new TranslateAnimation(-layoutWidth, 0, 0, 0);
		a.setDuration(600);
		getGold.startAnimation(a);
		a.setAnimationListener(new AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation)
			{}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// A top-three finish reaches the buttons through the counter, then the big number,
				// then the star. Any other rank shows the buttons directly.
				if(rank <=3)
				{
					// 显示之后开始滚动
					animateNumbers();
				}
				else
				{
					showBottomButtons(); // 显示最下方的布局
				}
				
			}
		});
	}

	// //////////////////最下方的两个按钮，和全满选中的按钮////////////////////
	private void showBottomButtons()
	{
		// Listeners and button visibility are set before the panel animates in.
		bindButtons();
		View bottom = rootView.findViewById(R.id.finish_bottom);
		bottom.setVisibility(View.VISIBLE);
		Animation a = AnimationUtils.loadAnimation(activity, R.anim.finish_bottom);
		bottom.startAnimation(a);
		a.setAnimationListener(new AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation)
			{
				// The order matters. The earlier car is restored first; offerTrialCar may then
				// swap in a trial car and store the current car in savedCarIndex.
				restoreSavedState();//还原当前选中的
				offerTrialCar();
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{}
		});
	}

	// 特定关卡时换上试驾的车并弹出试驾框
	private boolean offerTrialCar()
	{
		// Maps 5 and 10 each offer one trial car, once. The alreadyTryCar flags are saved so the
		// offer is not repeated, and a car already owned is never offered.
		if (GameState.mapIndex == 5)
		{
			if (GameState.alreadyTryCar2)
			{
				return false;
			}
			if (RaceHelper.isCarOwned(1))
			{
				return false;
			}
			// Keeps the player's car so that restoreSavedState can put it back after a later
			// top-three finish.
			RaceHelper.savedCarIndex = GameState.carIndex; // 记录下当前机车的索引
			GameState.carIndex = 1; // 当前机车的索引换档
			GameState.alreadyTryCar2 = true;
			// The flag and the swapped car are saved before the dialog opens.
			PlayerDataManager.savePlayerData(activity);
			showTryCarDialog(); // 显示试驾的对话框
		}
		if (GameState.mapIndex == 10)
		{
			if (GameState.alreadyTryCar4)
			{
				return false;
			}
			if (RaceHelper.isCarOwned(3))
			{
				return false;
			}
			RaceHelper.savedCarIndex = GameState.carIndex;
			GameState.carIndex = 3;
			GameState.alreadyTryCar4 = true;
			PlayerDataManager.savePlayerData(activity);
			showTryCarDialog();
		}
		// Also returns true when the map is neither 5 nor 10, in which case no car was offered.
		return true;
	}
	
	//显示试驾的框
	private void showTryCarDialog()
	{
		TryCarDialogBuilder tryCarDialog = new TryCarDialogBuilder(this.activity);
		tryCarDialog.setTryListener(new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// galleryIndex is decremented only when this finish was outside the top three.
				if(FinishPanel.this.rank>3)
				{
					GameState.galleryIndex-- ;
				}
				GameViewManager.getInstance().reattachGameView();
				// Sends the same message, 3503, that the third button sends after a top-three
				// finish.
				GameContext.handler.sendEmptyMessage(3503);
				Log.i("msg", "this is onClick");
			}
		});
		tryCarDialog.build().show();
	}

	// 名次在前三时还原之前选中的车
	private void restoreSavedState()
	{
		// A savedCarIndex of -1 means no car is held back. Outside the top three the trial car
		// stays selected.
		if (RaceHelper.savedCarIndex != -1 && rank <= 3)
		{
			GameState.carIndex = RaceHelper.savedCarIndex;
			RaceHelper.savedCarIndex = -1;
			PlayerDataManager.savePlayerData(activity); //保存数据
		}
	}

	// 绑定单机的点击事件
	private void bindButtons()
	{
		View menuBtn = rootView.findViewById(R.id.finish_menu);
		View againBtn = rootView.findViewById(R.id.finish_again);
		View thirdBtn = rootView.findViewById(R.id.finish_third);

		hideExtraButtons(againBtn, thirdBtn);  //需要隐藏掉一个按钮
		// The background chosen here and the message chosen in the third button's click handler
		// use the same rank and isCarUpgraded tests, so change them together.
		setThirdButtonBackground(); // 第三个按钮的内容 给背影，只设置一个

		menuBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The menu button only sends message 3500 and does not reattach the game view.
				GameContext.handler.sendEmptyMessage(3500);
			}
		});

		againBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GameViewManager.getInstance().reattachGameView();
				// Retrying reattaches the game view before message 3402 is sent, as the third
				// button does for the top three.
				GameContext.handler.sendEmptyMessage(3402);
			}
		});

		thirdBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The branches mirror setThirdButtonBackground: the top three get 3503, and
				// otherwise an upgraded car gets 3502 and any other car gets 3501.
				if(FinishPanel.this.rank<=3)
				{
					GameViewManager.getInstance().reattachGameView();
					GameContext.handler.sendEmptyMessage(3503);
				}
				else
				{
					if(RaceHelper.isCarUpgraded(GameState.carIndex))
					{
						GameContext.handler.sendEmptyMessage(3502);
					}
					else
					{
						GameContext.handler.sendEmptyMessage(3501);
					}
				}
			}
		});
	}

	// 设置背影
	private void setThirdButtonBackground()
	{
		View thirdBtn;
		int id;
		// The top three get the "next" image. Otherwise the image depends on whether the current
		// car is upgraded.
		if(rank <= 3)
		{
			thirdBtn = rootView.findViewById(R.id.finish_third);
			id = R.drawable.finish_next;
		}
		else
		{
			if(RaceHelper.isCarUpgraded(GameState.carIndex))
			{
				thirdBtn = rootView.findViewById(R.id.finish_third);
				id = R.drawable.selecter_finish_buy;
			}
			else
			{
				id = R.drawable.selecter_finish_streng;
				thirdBtn = rootView.findViewById(R.id.finish_third);
			}
		}
		thirdBtn.setBackgroundResource(id); // 设置第三个按钮的图片
	}

	// -------------------对外部接口(方法)--------------------//
	public View getView()
	{
		// Each call starts the whole animation chain again, beginning with the win/lost image, and
		// returns the same root view.
		showWinLostImage();
		return rootView;
	}
	
    public void showFinishLayout()
    {
		// Reached when the win/lost animation ends. Shows the result frame and moves on to the
		// rank image.
		View layout = rootView.findViewById(R.id.finish_layout); // 布局框
		layout.setVisibility(View.VISIBLE);
		showRankingImage();  //显示排名的地方
    }
}
