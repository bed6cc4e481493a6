/*
 * Runs a three-step recharge screen: tapping a payment type in gvPayType reveals step two with one
 * of two amount grids, and tapping an amount reveals step three with a coin preview and the
 * confirm button. On confirm, the code either hands ptype and amount to WebChongzhi or, for ptype
 * 6, fetches a trade number on a worker thread and passes it to the UnionPay library. The worker
 * reports back through mHandler, which runs handleMessage on the UI thread. The payment outcome
 * comes back through onActivityResult. The listeners set ptype and amount, and confirm reads them.
 */
package com.cc222.book.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cc222.adapter.PayAmountAdapter;
import com.cc222.adapter.PayTypeAdapter;
import com.cc222.provider.SharedHelper;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCenter extends Activity implements Callback{
	
	/**
	 * Server-side payment code for the selected type; it stays 0 until a type is tapped, and
	 * confirm does nothing while it is 0.
	 */
	private int ptype = 0;
	/**
	 * Amount picked in step two; it is reset to 0 whenever the payment type changes.
	 */
	private long amount = 0;
	private Handler mHandler = null;
	private LoadingDialog mDialog;
	/**
	 * Trade number from the last successful getTradeNo response; it is cleared once a payment
	 * result arrives.
	 */
	private String TradeNo = "";
	
	private RelativeLayout rlStep2;
	private RelativeLayout rlStep3;
	
	private TextView tvRainCoins;
	
	private GridView gvPayType;
	private GridView gvPayAmount;
	private GridView gvPayAmount2;
	
	private Button btnConfirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
        requestWindowFeature(Window.FEATURE_NO_TITLE);	
        setContentView(R.layout.paycenter);
        // The handler is bound to this Callback on the UI thread, so messages posted from the
        // worker thread in the confirm listener are handled where views and dialogs may be
        // touched.
        mHandler=new Handler(this);
        
        ((TextView)this.findViewById(R.id.tv_top_title)).setText("充值中心");
        
        // Amount values for the two grids: the six-item array serves type positions 0 and 1, and
        // the four-item array serves positions 2 to 4.
        final int[] amounts={30,50,100,200,300,500};
        final int[] amounts2={50,100,300,500};
        
        rlStep2=(RelativeLayout)this.findViewById(R.id.rl_step2);
        rlStep3=(RelativeLayout)this.findViewById(R.id.rl_step3);

        tvRainCoins=(TextView)this.findViewById(R.id.tv_raincoins);
        
        gvPayType=(GridView)this.findViewById(R.id.gv_paytype);
        gvPayAmount=(GridView)this.findViewById(R.id.gv_payamount);
        gvPayAmount2=(GridView)this.findViewById(R.id.gv_payamount2);
        btnConfirm=(Button)this.findViewById(R.id.btn_confirm);
        
        // Without a login none of the listeners are wired; the screen forwards to Login and
        // finishes.
        boolean islogin = SharedHelper.isLogin(PayCenter.this);
 		if (islogin) {
 			final PayTypeAdapter pta=new PayTypeAdapter(this);
 			final PayAmountAdapter paa=new PayAmountAdapter(this,amounts,6);
 			final PayAmountAdapter paa2=new PayAmountAdapter(this,amounts2,4);	
 	        gvPayType.setAdapter(pta);
 	        gvPayType.requestFocus();
 	        gvPayType.setOnItemClickListener(new OnItemClickListener(){
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				// Changing the type clears both amount checks, zeroes amount and hides step
    				// three, so a stale amount picked in the other grid cannot reach confirm.
    				pta.changeChecked(position);
    				paa.clearChecked();
    				paa2.clearChecked();
    				amount=0;
    				rlStep2.setVisibility(View.VISIBLE);
    				rlStep3.setVisibility(View.GONE);
    				// Maps grid position to ptype: 0 gives 1, 1 gives 6, 2 gives 2, 3 gives 3 and
    				// 4 gives 4; any other position keeps the previous ptype and only applies the
    				// visibility reset above.
    				switch (position) {
    				case 0:    					
    					gvPayAmount.setVisibility(View.VISIBLE);
    					gvPayAmount2.setVisibility(View.GONE);
    					ptype=1;
    					break;
    				case 1:    					
    					gvPayAmount.setVisibility(View.VISIBLE);
    					gvPayAmount2.setVisibility(View.GONE);
    					ptype=6;
    					break;
    				case 2:
    					gvPayAmount.setVisibility(View.GONE);
    					gvPayAmount2.setVisibility(View.VISIBLE);
     					ptype=2;
    					break;
    				case 3:
    					gvPayAmount.setVisibility(View.GONE);
    					gvPayAmount2.setVisibility(View.VISIBLE);
    					ptype=3;
    					break;
    				case 4:
    					gvPayAmount.setVisibility(View.GONE);
    					gvPayAmount2.setVisibility(View.VISIBLE);
    					ptype=4;
    					break;
    				default:
    					break;
    				}
    			}  			
 	        });
 	        gvPayAmount.setAdapter(paa);
	        gvPayAmount.setOnItemClickListener(new OnItemClickListener(){
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
   				    // amount takes the row id the adapter reports for the tapped cell, and
   				    // convertRainCoins reads that same id as the amount.
   				    amount=id;
   				 	rlStep3.setVisibility(View.VISIBLE);
    				paa.changeChecked(position);  
    				tvRainCoins.setText("(您将获得"+String.valueOf(convertRainCoins(ptype, id))+"个雨币)");
    			}   			
	        });
	        gvPayAmount2.setAdapter(paa2);
	        gvPayAmount2.setOnItemClickListener(new OnItemClickListener(){
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				// Same steps as the first amount grid's listener, applied to the four-amount
    				// grid and its adapter.
    				amount=id;
    				rlStep3.setVisibility(View.VISIBLE);
    				paa2.changeChecked(position);  
    				tvRainCoins.setText("(您将获得"+String.valueOf(convertRainCoins(ptype, id))+"个雨币)");
    			}   			
	        });
	        
	        Button back = (Button) this.findViewById(R.id.btn_Back);
	        back.setOnClickListener(new OnClickListener(){
	    		@Override
				public void onClick(View v){
	    			Intent intent = new Intent(PayCenter.this,MainActivity.class);
					intent.putExtra("item", 3);
					PayCenter.this.startActivity(intent);
					PayCenter.this.finish();
	    		}});
	        
	        Button home = (Button) this.findViewById(R.id.btn_Home);
	        home.setOnClickListener(new OnClickListener(){
	    		@Override
				public void onClick(View v){
					Intent intent = new Intent(PayCenter.this,MainActivity.class);
					intent.putExtra("item", 1);
					PayCenter.this.startActivity(intent);
					PayCenter.this.finish();
	    		}});
	        
	        btnConfirm.setOnClickListener(new OnClickListener(){
	    		@Override
				public void onClick(View v){
	    		    // Types 1 to 4 hand off to WebChongzhi with ptype, amount and a display name,
	    		    // then close this screen; ptype 0 falls through every branch.
	    		    if(ptype==1){
	    		    	//支付宝支付
	    				Intent intent = new Intent(PayCenter.this,WebChongzhi.class);
	    				intent.putExtra("ptype", ptype);
	    				intent.putExtra("amount", amount);
	    				intent.putExtra("payname", "支付宝充值");
	    				PayCenter.this.startActivity(intent);
	    				PayCenter.this.finish();
	    				
	    		    }else if(ptype==2){
	    		    	//移动充值卡
	    		    	Intent intent = new Intent(PayCenter.this,WebChongzhi.class);
	    				intent.putExtra("ptype", ptype);
	    				intent.putExtra("amount", amount);
	    				intent.putExtra("payname", "移动充值卡");
	    				PayCenter.this.startActivity(intent);
	    				PayCenter.this.finish();
	    				
	    		    }else if(ptype==3){
	    		    	//联通充值卡
	    				Intent intent = new Intent(PayCenter.this,WebChongzhi.class);
	    				intent.putExtra("ptype", ptype);
	    				intent.putExtra("amount", amount);
	    				intent.putExtra("payname", "联通充值卡");
	    				PayCenter.this.startActivity(intent);
	    				PayCenter.this.finish();
	    				
	    		    }else if(ptype==4){
	    		    	//电信充值卡
	    				Intent intent = new Intent(PayCenter.this,WebChongzhi.class);
	    				intent.putExtra("ptype", ptype);
	    				intent.putExtra("amount", amount);
	    				intent.putExtra("payname", "电信充值卡");
	    				PayCenter.this.startActivity(intent);
	    				PayCenter.this.finish();  
	    				
	    		    }else if(ptype==6){
	    		    	 //银联充值
	    		    	 mHandler.sendEmptyMessage(4);
	    		    	 new Thread(){ 
	    			     	public void run() {   
	    			     		 Message msg = new Message();
	    			 			 Bundle b = new Bundle();
	    			 			 String cookies=SharedHelper.getUserCookies(PayCenter.this);
	    			 			 // getTradeNo runs off the UI thread because it makes a network
	    			 			 // call; its raw string result travels to handleMessage under key
	    			 			 // "data" with what set to 1.
	    			 			 String Data = NetOperator.getTradeNo(ptype, amount, cookies);	
	    			 			 b.putString("data", Data);
	    			 		     msg.setData(b);
	    			 		     msg.what = 1;	
	    			 			 mHandler.sendMessage(msg);
	    			     	}
	    			     }.start();   
	    		    }
	    		}});
 	        
 		} else {
 			Intent intent = new Intent(PayCenter.this, Login.class);
 			PayCenter.this.startActivity(intent);
 			PayCenter.this.finish();
 		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to MyCenter, unlike the on-screen back button, which opens
		// MainActivity with item 3; other keys keep the default handling.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			Intent intent = new Intent(PayCenter.this, MyCenter.class);
		    startActivity(intent);	
		    PayCenter.this.finish();		
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle b = null;
		// A what of 1 carries the trade-number response, 4 toggles the loading dialog and 5
		// dismisses it.
		switch (msg.what) {
		case 1:
			b = msg.getData();
		    String resultData = b.getString("data");
		    // The loading dialog is dismissed before parsing, so it closes even when the JSON is
		    // malformed or result is false.
		    mHandler.sendEmptyMessage(5);
		    try {
				JSONObject jsonObject = new JSONObject(resultData);
				boolean isSucceed = jsonObject.getBoolean("result");
				if(isSucceed){		
					TradeNo = jsonObject.getString("tn");
					if(!TradeNo.equals("") && TradeNo!=null){
						// Starts the UnionPay payment screen with the trade number; its outcome
						// returns through onActivityResult.
						UPPayAssistEx.startPayByJAR(PayCenter.this, PayActivity.class,
						                            null, null, TradeNo, "00");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			// If a dialog is still showing, it is dismissed rather than stacking a second one;
			// otherwise a fresh dialog is built and shown.
			if (mDialog!=null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				} else {
					mDialog = new LoadingDialog(PayCenter.this, R.style.LoadingDialog);
					mDialog.show();
				    mDialog.setMsg("请稍等...");
				}
			} else {
				mDialog = new LoadingDialog(PayCenter.this, R.style.LoadingDialog);
				mDialog.show();
			    mDialog.setMsg("请稍等...");
			}
			break;
		case 5:
			if(this.mDialog!=null) mDialog.dismiss();
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String msg = "";
			// pay_result is matched against success, fail and cancel ignoring case; any other
			// value leaves msg empty, and the dialog still appears.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
			    msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "您取消了支付";
			}
			TradeNo="";
			showPayResultMsg("支付结果通知", msg);
		}
	}
	
	private void showPayResultMsg(String title, String msg) {
		Builder builder = new Builder(PayCenter.this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		// Confirming the result dialog leaves for MyCenter, so every payment outcome ends this
		// screen.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(PayCenter.this, MyCenter.class);
						startActivity(intent);
						PayCenter.this.finish();
					}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
    /**
     * Both buttons only dismiss the dialog; neither choice triggers any further action.
     */
    protected void showInstallMsg(String title, String msg) {
		Builder builder = new Builder(PayCenter.this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
		            }
	    });
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
		            }
	    });
		AlertDialog alert = builder.create();
		alert.show();
	}

    /**
     * Coins are amount times 100 plus a bonus that depends on the amount. An amount of 50 earns
     * 500 extra only for ptype 1 or 6, 100 earns 2000, 300 earns 8000, 500 earns 15000, and any
     * other amount earns nothing extra. For example, 50 with ptype 1 gives 5500, 50 with ptype 2
     * gives 5000, and 30 gives 3000.
     */
    public long convertRainCoins(int paytype,long amount){
    	long rainCoins = 0;
    	rainCoins = amount*100;
    	if(amount==50){
    		if(paytype==1 || paytype==6){
    			rainCoins+=500;
    		}
    	}else if(amount==100){
    		rainCoins+=2000;
    	}else if(amount==300){
    		rainCoins+=8000;
    	}else if(amount==500){
    		rainCoins+=15000;
    	}
    	return rainCoins;
    }
    
    @Override 
	public void onResume() { 
		super.onResume(); 
		// The page name is the app name plus the class name with its package stripped, for example
		// the app name followed by PayCenter; onPause sends the same string so page start and end
		// pair up.
		StatService.onPageStart( PayCenter.this, getString(R.string.app_name) + " " + this.getClass().getName().replace("com.cc222.book.reader.","")); 
	} 
	
	@Override 
	public void onPause() { 
		super.onPause(); 
		StatService.onPageEnd(PayCenter.this, getString(R.string.app_name) + " " + this.getClass().getName().replace("com.cc222.book.reader.","")); 
	} 

}
