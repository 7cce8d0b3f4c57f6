/*
 * Sends an AES-encrypted key over UDP multicast and listens on port 25000 for device replies.
 * Start encrypts the key into e_psk, opens the listening socket, and starts a Handler tick and a
 * background sendThread. The thread loops: it calls send, broadcasts a discovery string whenever
 * the tick count boad_delay reaches 5, and polls for a reply, which chek_data later copies out.
 * Stop clears s_thread and closes both sockets, so the loop can exit.
 */
package yhq.jad.easysdk;

import android.os.Handler;

public class EasySdk {
	private boolean s_thread = true;
	private UdpSocket udp = null;
	private UdpSocket boad_udp = null;
	private byte[] psk = new byte[128];
	private byte[] e_psk = new byte[128];
	private int psk_len = 0;
	private int boad_delay = 0;
	private int SEND_INTERVAL = 10;
	private boolean recv_status = false;

	private byte[] read_data = null;
	private void sleep(int ms)
	{
		try{
			Thread.sleep(ms);
		}catch (Exception e)
		{

		}
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds EasySdk, so that
	 * thread must have one, such as the main thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Counts boad_delay up to 5, one step every 200 ms, so a broadcast falls due about a second
	 * after the send thread resets it to 0.
	 */
	private Runnable boad_time = new Runnable() {
		@Override
		public void run() {
			if(boad_delay != 5)
			{
				boad_delay ++;
			}
			handler.postDelayed(boad_time,200);
		}
	};
	
	private void recv_data()
	{
		byte[] data = null;
		if(boad_udp !=null)
		{
			data = boad_udp.Read();
		}
		if(data != null)
		{
			read_data = data;
			recv_status = true;
		}
		
	}
	public byte[] chek_data()
	{
		byte[] data = null;
		if(recv_status == true)
		{
			recv_status = false;
			data = new byte[read_data.length];
			System.arraycopy(read_data, 0, data, 0, read_data.length);
		}
		return data;
	}
	public String chek_ip()
	{
		return boad_udp.GetIp();
	}
	public void Start(byte[] key,int len)
	{
		psk = null;
		psk = new byte[128];
		e_psk = null;
		e_psk = new byte[128];
		System.arraycopy(key,0,psk,0,len);
		psk_len = 0;
		// Rounds the key length up to the next multiple of 16, capped at 128. For example, len 20
		// gives 32, so two blocks are encrypted with bytes 20-31 zero. len must not exceed 128,
		// the size of psk.
		if(len != 0)
		{
			if(len > 112)
				psk_len = 128;
			else if(len > 96)
				psk_len = 112;
			else if(len > 80)
				psk_len = 96;
			else if(len > 64)
				psk_len = 80;
			else if(len > 48)
				psk_len = 64;
			else if(len > 32)
				psk_len = 48;
			else if(len > 16)
				psk_len = 32;
			else
				psk_len = 16;
			try {
				AESLib.J_encrypt(psk_len, psk, e_psk);
				for (int y = 0; y < e_psk.length; y++) {
					System.out.printf("x%",e_psk[y]);
				}
			}catch (Exception e)
			{

			}
		}
		boad_udp = new UdpSocket(25000);
		boad_udp.setTimeout(2);
		s_thread = true;
		boad_delay = 0;
		recv_status = false;
		handler.post(boad_time);
		new Thread(new sendThread()).start();
	}
	public void Stop()
	{
		s_thread = false;
		if(udp != null)
		{
			udp.Close();
			udp = null;
		}
		if(boad_udp != null)
		{
			boad_udp.Close();
			boad_udp = null;
		}
		recv_status = false;
		handler.removeCallbacks(boad_time);
	}

	public class sendThread implements Runnable {

		@Override
		public void run() {
			while(s_thread) {
				try {
					send();
					if(boad_delay == 5)
					{
						boad_udp.Send("@LT_EASY_DEVICE@".getBytes(),"255.255.255.255",55555);
						boad_delay = 0;
					}
					recv_data();

				}catch (Exception e)
				{
					if(udp == null)
						return;
				}
			}
			s_thread = true;
		}
	}
	private boolean send()
	{
		byte[] tx_data = new byte[1024];
		udp = new  UdpSocket(25001);
		udp.Connect("228.4.5.6",12345);
		udp.setTimeout(2);
		if(psk_len == 0)
		{
			for(int t = 0;t < 16;t++)
			{
				tx_data[t] = 0;
			}
			psk_len = 16;
		}
		for(int x = 0;x < 2;x++)
		{
			udp.Send(tx_data,20);
			sleep(SEND_INTERVAL);
			udp.Send(tx_data,2);
			sleep(SEND_INTERVAL);
		}
		// Each pair of encrypted bytes becomes one 150-byte datagram to its own address, while the
		// payload stays the zeros of the new tx_data. psk_len 32 sends 16 such datagrams.
		for(int i = 1;i <= psk_len/2;i++)
		{
			String addr = mac2ip(e_psk[(i-1)*2],e_psk[(i-1)*2+1],i);
			udp.Close();
			udp = null;
			udp = new  UdpSocket(25001);
			udp.Connect(addr,12345);
			udp.setTimeout(2);
			udp.Send(tx_data,150);
			sleep(SEND_INTERVAL);
		}
		udp.Send(tx_data,30);
		sleep(SEND_INTERVAL);
		udp.Close();
		udp = null;
		return true;
	}
	/**
	 * Maps signed bytes to 0-255 by adding 256 to negatives: bytes 10 and -1 with uid 3 give
	 * 228.3.10.255.
	 */
	private String mac2ip(byte mac1,byte mcac2,int uid)
	{
		int key1,key2;
		if(mac1 < 0)
		{ 
			key1 = 256 + mac1;
		}
		else
		{
			key1 = mac1;
		}
		 
		if(mcac2< 0)
		{ 
			key2 = 256 + mcac2;
		}
		else
		{
			key2 = mcac2;
		}
		return "228." + uid + "." + key1 + "." + key2;
	}
}
