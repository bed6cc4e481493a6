/*
 * Runs a demo task that fills a progress bar in steps of ten and shows start and end text in a
 * TextView.
 */
package com.cc222.book.reader;

import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressBarAsync extends AsyncTask<Integer, Integer, String> {
	private TextView tv = null;
	private ProgressBar pb=null;
	public ProgressBarAsync(TextView tv,ProgressBar pb){
		this.tv = tv;
		this.pb=pb;
		
	}
	@Override
	protected String doInBackground(Integer... params) {
		int i = 10;
		for(i=10; i<=100; i+=10){
			publishProgress(i);
		}
		// The loop leaves i at 110, and params[0]+i adds the numbers before appending the empty
		// string, so an input of 5 returns "115".
		return params[0]+i+"";
	}
	@Override
	protected void onPreExecute()
	{
		tv.setText("开始执行异步操作！");
	}
	@Override
	protected void onProgressUpdate(Integer... progresses){
		int progress = progresses[0];
		pb.setProgress(progress);
	}
	@Override
	protected void onPostExecute(String result)
	{
		tv.setText("异步操作执行结束" + result);
	}
}
