/*
 * Wraps a DatagramSocket bound to one local port and turns exceptions into a false or null result
 * instead of throwing; Close is the only method that catches nothing. Read records the sender's
 * address, which GetIp returns later.
 */
package yhq.jad.easysdk;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class UdpSocket {
	DatagramSocket udp_Socket;
	String ipString = "";
	public UdpSocket(int port)
	{
		try {
			// If binding fails, udp_Socket stays null and later calls other than Close return
			// false, null or the last stored address.
			udp_Socket = new DatagramSocket(port);
		}catch (Exception e)
		{

		}
	}
	public  boolean Connect(String ip,int port)
	{
		boolean status = false;
		try {

			InetSocketAddress remoteAdress = new InetSocketAddress(ip, port);
			udp_Socket.connect(remoteAdress);
			status = true;
		}
		catch (Exception e)
		{

		}
		return status;
	}
	public boolean Send(byte[] data,String ip,int port)
	{
		boolean status = false;
		DatagramPacket  packet = new DatagramPacket(data,data.length);
		try {
			packet.setAddress(InetAddress.getByName(ip));
			packet.setPort(port);
			udp_Socket.send(packet);
			status = true;
		}catch (Exception e)
		{

		}
		return status;
	}
	/**
	 * This overload and the next give the packet no address, so they succeed only after Connect.
	 */
	public boolean Send(byte[] data)
	{
		boolean status = false;
		DatagramPacket  packet = new DatagramPacket(data,data.length);
		try {
			udp_Socket.send(packet);
			status = true;
		}catch (Exception e)
		{

		}
		return status;
	}
	public boolean Send(byte[] data,int len)
	{
		boolean status = false;
		DatagramPacket  packet = new DatagramPacket(data,len);
		try {
			udp_Socket.send(packet);
			status = true;
		}catch (Exception e)
		{

		}
		return status;
	}
	public boolean setTimeout(int ms_timeout)
	{
		boolean status = false;
		try {
			udp_Socket.setSoTimeout(ms_timeout);
			status = true;
		}catch (Exception e)
		{

		}
		return status;
	}
	public byte[] Read()
	{
		byte[] data = null;
		// Datagrams longer than 1200 bytes are cut to 1200. A timeout set by setTimeout makes
		// receive throw, and Read then returns null.
		DatagramPacket packet = new DatagramPacket(new byte[1200],1200);
		try {
			udp_Socket.receive(packet);
			if(packet.getLength() > 0)
			{
				// substring(1) drops the slash that InetAddress.toString puts before a bare
				// address.
				ipString = packet.getAddress().toString().substring(1);
				data = new byte[packet.getLength()];
				System.arraycopy(packet.getData(), 0, data, 0, data.length);
			}
		}
		catch (Exception e)
		{}
		return data;
	}
	public String GetIp()
	{
		return  ipString;
	}
	public void Close()
	{
		udp_Socket.close();
	}

}
