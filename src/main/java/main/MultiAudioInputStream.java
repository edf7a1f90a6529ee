package main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class MultiAudioInputStream extends MultiInputStream
{
	private File[] files;
	private AudioFormat format;
	static final String pyramixId="PmxCdr";
	static final String cdrWinImgId="\u0000\u0000\u0000\u0000\u0000\u0000";
	static final int pyramixHeaderLength=354326;
	
	public MultiAudioInputStream(File aFile)
		throws
		javax.sound.sampled.UnsupportedAudioFileException,
			java.io.IOException, Exception
			{
		this(new File[]{aFile});
			}
			
			public MultiAudioInputStream(File[] files)
				throws javax.sound.sampled.UnsupportedAudioFileException,
					java.io.IOException, Exception
					{
				this.files=files;
				
				//Initialisation de format et de l'array d'InputStreams
				AudioInputStream ais[]=new AudioInputStream[files.length];
				AudioFormat f=null;
				for(int i=0; i<files.length; i++)
				{
					
					try{
						ais[i] = getAudioInputStream(files[i]);
						
					}catch(FileNotFoundException ex){
						throw new FileNotFoundException("File "+
								files[i]+
								" does not exist!");
					}catch(UnsupportedAudioFileException errorEx)
					{
						throw new UnsupportedAudioFileException("File "+
								files[i]+
								" is not a valid sound file! Should be WAV, AU or AIFF. Pyramix and CDRWIN image files are supported in the professional version.");
					}
					if(f==null)
					{
						f=ais[i].getFormat();
					}
					else
					{
						if(!f.toString().equals(ais[i].getFormat().toString()))
							throw new IOException(
									"The input audio files have different formats");
					}
				}
				format = ais[0].getFormat();
				setInputStreams(ais);
					}
			
			public javax.sound.sampled.AudioFormat getFormat()
			{
				return format;
			}
			
			public long getFrameLength()
			{
				//MultiInputStream can't be bounded for the moment
				throw new UnsupportedOperationException();
			}
			
			public long getByteLength()
			throws Exception
			{
				long length=0;
				
				try
				{
					for(int i=0; i<files.length; i++)
					{
						length+=getFileLength(files[i]);
					}
					return length;
				}catch(Exception ex)
				{
					throw new Exception("Error when calculating file length");
					
				}
			}
			
			public String getName()
			{
				String s="";
				for(int i=0; i<files.length; i++)
				{
					if(i!=0)
						s+=";";
					s+=files[i];
				}
				return s;
			}
			
			public File[] getFiles()
			{
				return files;
			}
			
			private long getFileLength(File f)
			{
				return f.length();
			}
			
			//Ouvre le fichier: image Pyramix ou CDRWIN (PCM brut), sinon fichier son classique
			private AudioInputStream getAudioInputStream(File f)
			throws
			Exception,
			IOException,
			UnsupportedAudioFileException
			{
				long length=f.length();
				InputStream is=null;
				try
				{
					AudioInputStream ais;
					is=new FileInputStream(f);
					byte buffer[];
					buffer=new byte[pyramixId.length()];
					is.read(buffer,0,pyramixId.length());
					String s=new String(buffer,0,pyramixId.length());
					
					if(
							s.equals(pyramixId) ||
							s.equals(cdrWinImgId))
					{
						if(LikeCD.getLogInfo(LikeCD.getKey())[3].equals("3")
								|| LikeCD.getLogInfo(LikeCD.getKey())[3].equals("0")
						)
						{
							;
						}
						else
							throw new UnsupportedAudioFileException("Pyramix image files are only supported in the professional verion of VerifyCD.");
							if(s.equals(cdrWinImgId))
							{
								InputStream cdrWinImgIs=
									new FileInputStream(f);
								ais= new AudioInputStream(
										cdrWinImgIs,
										new AudioFormat(
												AudioFormat.Encoding.PCM_SIGNED,
												44100,
												16,
												2, //stereo
												4,	//frame sig=2+16	16bits, stereo-->4 bytes
												44100, // Hz
												false	//little endian
										),
										length/4
								);
							}
							else	//Pas cdrWin image
							{
								long pyramixLength=length;
								pyramixLength-=pyramixHeaderLength;
								InputStream pyramixIs=new FileInputStream(f);
								pyramixIs.skip(pyramixHeaderLength);
								ais=new AudioInputStream(
										pyramixIs,
										new AudioFormat(
												AudioFormat.Encoding.PCM_SIGNED,
												44100,
												16,	// Bits PCMs
												2, //stereo
												4,	//frame sig=2+16	16bits, stereo-->4 bytes
												44100, // Hz
												false	//little endian
										),
										pyramixLength/4
								);
							}
						return ais;
					}
					else
					{
						return AudioSystem.getAudioInputStream(f);
					}
					
				}finally
				{if(is!=null)
					is.close();
				}
			}
}
